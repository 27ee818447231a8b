/*
 * Callback for a click on an item, given the list, its adapter, the clicked view, the position and
 * the holder.
 */
package com.zentaria.lib.widget.iface;

import android.view.View;

import com.zentaria.lib.widget.FxcBaseAdapter;
import com.zentaria.lib.widget.FxcBaseHolder;
import com.zentaria.lib.widget.FxcRecyclerView;

public interface OnItemClickedListener {
    void onItemClicked(FxcRecyclerView recyclerView, FxcBaseAdapter adapter, View v, int position, FxcBaseHolder holder);
}
