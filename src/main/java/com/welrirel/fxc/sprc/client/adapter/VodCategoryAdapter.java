/*
 * Shows category tiles, each with a type name, a background colour taken in turn from a palette,
 * and a category icon loaded through Glide. initAttribute picks the palette and the icon from an
 * item's TopID, and getColor cycles through the palette by position. Tapping a tile opens
 * VodListActivity with the extras that activity reads to load its list.
 */
package com.welrirel.fxc.sprc.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.activity.VodListActivity;
import com.welrirel.fxc.sprc.client.holder.VodViewHolder;
import com.welrirel.fxc.sprc.client.item.VodInfo;

import java.util.ArrayList;

public class VodCategoryAdapter extends RecyclerView.Adapter<VodViewHolder> {
    private Context mContext;
    private ArrayList<VodInfo> mVodInfoList;
    /**
     * Colour strings from a resource array; null until initAttribute matches an id.
     */
    private String[] colorArray;
    /**
     * A drawable resource id; 0 means none chosen yet, and while it is 0 initAttribute keeps
     * trying.
     */
    private int mDrawable = 0;

    public VodCategoryAdapter(Context mContext, ArrayList<VodInfo> mVodInfoList) {
        this.mContext = mContext;
        this.mVodInfoList = mVodInfoList;
    }

    @Override
    public VodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_layout_vod_category, parent, false);
        return new VodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VodViewHolder holder, final int position) {
        // Called on every bind, but it only loads values while nothing is cached yet. After that,
        // every tile uses the same palette and drawable. Without a palette the card keeps the
        // layout's colour.
        initAttribute(mVodInfoList.get(position).getTopID());
        if (!getColor(position).isEmpty())
            holder.cardView.setCardBackgroundColor(Color.parseColor(getColor(position)));
        holder.tvTopName.setText(mVodInfoList.get(position).getTypeName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // VodListActivity uses TOP_ID only when TYPE_LINK is also present, so both must be
                // set for its requests to carry the category id.
                i.putExtra("TOP_ID", mVodInfoList.get(position).getTopID());
                i.putExtra("TYPE_LINK", mVodInfoList.get(position).getLink());
                i.putExtra("TYPE_NAME", mVodInfoList.get(position).getTypeName());
                i.setClass(mContext, VodListActivity.class);
                mContext.startActivity(i);
            }
        });

        Glide.with(mContext)
                .load(mDrawable)
                .apply(new RequestOptions().fitCenter())
                .into(holder.imgView);
    }

    @Override
    public int getItemCount() {
        return mVodInfoList != null ? mVodInfoList.size() : 0;
    }

    /**
     * Only ids "1" to "5" and "8" match. Any other id leaves colorArray and mDrawable unset, so
     * the check runs again on the next bind. mTopId must not be null, because a switch on a null
     * String throws NullPointerException.
     */
    public void initAttribute(String mTopId) {
        if (colorArray == null || colorArray.length <= 0 || mDrawable == 0) {
            switch (mTopId) {
                case "1":
                    colorArray = mContext.getResources().getStringArray(R.array.color_movie);
                    mDrawable = R.drawable.ic_cat_movie;
                    break;
                case "2":
                    colorArray = mContext.getResources().getStringArray(R.array.color_tv_show);
                    mDrawable = R.drawable.ic_cat_tvshow;
                    break;
                case "3":
                    colorArray = mContext.getResources().getStringArray(R.array.color_animate);
                    mDrawable = R.drawable.ic_cat_anime;
                    break;
                case "4":
                    colorArray = mContext.getResources().getStringArray(R.array.color_variety);
                    mDrawable = R.drawable.ic_cat_variety;
                    break;
                case "5":
                    colorArray = mContext.getResources().getStringArray(R.array.color_documentary);
                    mDrawable = R.drawable.ic_cat_documentary;
                    break;
                case "8":
                    colorArray = mContext.getResources().getStringArray(R.array.color_child);
                    mDrawable = R.drawable.ic_cat_child;
                    break;
            }
        }
    }

    public String getColor(int position) {
        // Cycles the palette by position: with 4 colours, position 6 gives index 6 % 4 = 2. With
        // no palette it returns "", which onBindViewHolder treats as "leave the colour alone".
        return (colorArray != null && colorArray.length > 0) ? colorArray[position % colorArray.length] : "";
    }
}
