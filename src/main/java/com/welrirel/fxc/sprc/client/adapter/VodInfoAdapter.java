/*
 * Shows items as a title and a poster loaded through Glide, with a default poster as the
 * placeholder. Tapping a row passes that item's idx to the listener supplied at construction, and
 * the listener decides what happens next.
 */
package com.welrirel.fxc.sprc.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.holder.VodViewHolder;
import com.welrirel.fxc.sprc.client.item.VodInfo;

import java.util.ArrayList;

public class VodInfoAdapter extends RecyclerView.Adapter<VodViewHolder> {
    private Context mContext;
    private ArrayList<VodInfo> mVodInfoList;
    private onItemClickListener mListener;

    public VodInfoAdapter(Context mContext, ArrayList<VodInfo> mVodInfoList, onItemClickListener mListener) {
        this.mContext = mContext;
        this.mVodInfoList = mVodInfoList;
        this.mListener = mListener;
    }

    @Override
    public VodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_layout_vod_info, parent, false);
        return new VodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VodViewHolder holder, final int position) {
        holder.tvTopName.setText(mVodInfoList.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed at bind time, so the item reported is the one bound at that
                // position.
                mListener.onItemClick(mVodInfoList.get(position).getIdx());
            }
        });

        // getImg is the source of the poster, and img_poster_default shows until the load
        // finishes.
        Glide.with(mContext)
                .load(mVodInfoList.get(position).getImg())
                .apply(new RequestOptions().placeholder(R.drawable.img_poster_default))
                .into(holder.imgView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mVodInfoList != null ? mVodInfoList.size() : 0;
    }

    /**
     * Callers implement this to receive the idx of the tapped item.
     */
    public interface onItemClickListener {
        void onItemClick(int idx);
    }
}
