/*
 * Callback for a key pressed on an item, given the list, adapter, view, key code, event, position
 * and holder.
 */
package com.zentaria.lib.widget.iface;

import android.view.KeyEvent;
import android.view.View;

import com.zentaria.lib.widget.FxcBaseAdapter;
import com.zentaria.lib.widget.FxcBaseHolder;
import com.zentaria.lib.widget.FxcRecyclerView;

public interface OnItemKeyListener {
    /**
     * @return true when the key is consumed.
     */
    boolean onKey(FxcRecyclerView recyclerView, FxcBaseAdapter adapter, View v, int keyCode, KeyEvent event, int position, FxcBaseHolder holder);
}
