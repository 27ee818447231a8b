/*
 * Holds one discovered TV and lets Android copy it between activities: writeToParcel flattens the
 * five fields, and CREATOR rebuilds an object through the Parcel constructor. Values are set only
 * in the constructors and read through getters.
 */
package com.welrirel.fxc.sprc.client.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One TV that answered the discovery query: the raw reply, its model, address, TCP port and
 * server version. Parcelable, so it travels as the "item" extra to RemoteControlActivity.
 */
public class DeviceInfo implements Parcelable {
    private String sprcData;
    private String modelName;
    private String host;
    private int port;
    private int version;

    public DeviceInfo(String sprcData, String modelName, String host, int port, int version) {
        this.sprcData = sprcData;
        this.modelName = modelName;
        this.host = host;
        this.port = port;
        this.version = version;
    }

    protected DeviceInfo(Parcel in) {
        // Reads in the same order writeToParcel writes, three strings then port and version;
        // changing one order without the other mixes up the fields.
        this(in.readString(), in.readString(), in.readString(), in.readInt(), in.readInt());
    }

    public String getSprcData() {
        return sprcData;
    }

    public String getModelName() {
        return modelName;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sprcData);
        dest.writeString(modelName);
        dest.writeString(host);
        dest.writeInt(port);
        dest.writeInt(version);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this field by name, so getParcelableExtra can rebuild the object;
     * newArray serves typed arrays.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };
}
