/*
 * Fills the grid cells of VodListActivity, each with a title and a Glide-loaded poster. Tapping a
 * cell opens VodInfoActivity with the item's UUID, TITLE and IMG as extras. The activity's list is
 * held by reference, so rows appended by onListResponse appear after it calls
 * notifyDataSetChanged.
 */
package com.welrirel.fxc.sprc.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.activity.VodInfoActivity;
import com.welrirel.fxc.sprc.client.holder.VodViewHolder;
import com.welrirel.fxc.sprc.client.item.VodInfo;

import java.util.ArrayList;

public class VodListAdapter extends RecyclerView.Adapter<VodViewHolder> {
    private Context mContext;
    private ArrayList<VodInfo> mVodInfoList;

    public VodListAdapter(Context mContext, ArrayList<VodInfo> mVodInfoList) {
        this.mContext = mContext;
        this.mVodInfoList = mVodInfoList;
    }

    @Override
    public VodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_layout_vod_list, parent, false);
        return new VodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VodViewHolder holder, final int position) {
        holder.tvTopName.setText(mVodInfoList.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // These three extras are all the item data passed on; other VodInfo fields such as
                // TopID are not sent.
                i.putExtra("UUID", mVodInfoList.get(position).getUuid());
                i.putExtra("TITLE", mVodInfoList.get(position).getTitle());
                i.putExtra("IMG", mVodInfoList.get(position).getImg());
                i.setClass(mContext, VodInfoActivity.class);
                mContext.startActivity(i);
            }
        });

        // fitCenter scales the poster to fit inside the view and keeps its aspect ratio; the
        // default poster shows until the image loads.
        Glide.with(mContext)
                .load(mVodInfoList.get(position).getImg())
                .apply(new RequestOptions().fitCenter().placeholder(R.drawable.img_poster_default))
                .into(holder.imgView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mVodInfoList != null ? mVodInfoList.size() : 0;
    }
}
