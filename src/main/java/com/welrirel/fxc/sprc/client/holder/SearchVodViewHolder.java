/*
 * Holds the two text views of one RecyclerView row, found by id once when the holder is created,
 * for an adapter to set on bind.
 */
package com.welrirel.fxc.sprc.client.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;

public class SearchVodViewHolder extends RecyclerView.ViewHolder {

    public TextView tvSearch;
    public TextView tvTop;

    public SearchVodViewHolder(View itemView) {
        super(itemView);
        tvSearch = itemView.findViewById(R.id.tvSearch);
        tvTop = itemView.findViewById(R.id.tvTop);
    }
}
