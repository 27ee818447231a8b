/*
 * Plain mutable holder that the VOD screens fill field by field. Each kind of row uses only its
 * own fields, and the rest stay null. No field is checked or derived, so every value is returned
 * exactly as it was set.
 */
package com.welrirel.fxc.sprc.client.item;

/**
 * One row of the VOD screens: a category type (topID, link, typeName), a title (title, img, uuid,
 * topName) or an episode (title, img, idx).
 */
public class VodInfo {
    private String topID;
    private String title;
    private String img;
    private String uuid;
    private String topName;
    private String link;
    private String typeName;
    /**
     * Stays 0 unless set, the same as an explicitly set 0.
     */
    private int idx;

    public String getTopID() {
        return topID;
    }

    public void setTopID(String topID) {
        this.topID = topID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTopName() {
        return topName;
    }

    public void setTopName(String topName) {
        this.topName = topName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }
}
