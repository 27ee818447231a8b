/*
 * Callback when an item gains or loses focus, given the list, adapter, view, position and holder.
 */
package com.zentaria.lib.widget.iface;

import android.view.View;

import com.zentaria.lib.widget.FxcBaseAdapter;
import com.zentaria.lib.widget.FxcBaseHolder;
import com.zentaria.lib.widget.FxcRecyclerView;

public interface OnItemFocusListener {
    void onFocus(FxcRecyclerView recyclerView, FxcBaseAdapter adapter, View v, int position, boolean hasFocus, FxcBaseHolder holder);
}
