/*
 * Declares getter and setter pairs for the click, key and focus listeners, so code can install
 * them on any adapter that implements it.
 */
package com.zentaria.lib.widget.iface;

/**
 * The item listeners an adapter holds for its holders.
 */
public interface BaseAdapterInterface {
    OnItemClickedListener getOnItemClickedListener();

    void setOnItemClickedListener(OnItemClickedListener pOnItemClickedListener);

    OnItemKeyListener getOnItemKeyListener();

    void setOnItemKeyListener(OnItemKeyListener pOnItemKeyListener);

    OnItemFocusListener getOnItemFocusListener();

    void setOnItemFocusListener(OnItemFocusListener pOnItemFocusListener);
}
