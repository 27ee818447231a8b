/*
 * Keeps a row's card container, text view and image view, found by id once at construction, in
 * public fields so an adapter can bind each item without searching the view tree again.
 */
package com.welrirel.fxc.sprc.client.holder;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;

public class VodViewHolder extends RecyclerView.ViewHolder {

    public CardView cardView;
    public TextView tvTopName;
    public ImageView imgView;

    public VodViewHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.cardView);
        tvTopName = itemView.findViewById(R.id.tvTopName);
        imgView = itemView.findViewById(R.id.imgView);
    }
}
