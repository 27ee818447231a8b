/*
 * Shows search output as a mix of header rows, whose uuid is "0", and content rows, which is any
 * other uuid. Both use SearchVodViewHolder with its tvTop and tvSearch texts but different
 * layouts. Only content rows get click, long-click and touch handlers. Clicks and long clicks go
 * to the onItemClickListener given at construction, and the touch handler draws the pressed
 * highlight by hand.
 */
package com.welrirel.fxc.sprc.client.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.holder.SearchVodViewHolder;
import com.welrirel.fxc.sprc.client.item.VodInfo;

import java.util.ArrayList;

public class SearchVodAdapter extends RecyclerView.Adapter<SearchVodViewHolder> {
    /**
     * Values returned by getItemViewType and checked in onCreateViewHolder and onBindViewHolder.
     */
    private static final int VIEWTYPE_TITLE = 0;
    private static final int VIEWTYPE_CONTENT = 1;

    /**
     * Only stored and returned for the owner; binding in this adapter never reads it.
     */
    private boolean isSearchResult = false;
    private Context mContext;
    private ArrayList<VodInfo> mSearchList;
    private onItemClickListener mListener;

    public SearchVodAdapter(Context mContext, ArrayList<VodInfo> mSearchList, onItemClickListener mListener) {
        this.mContext = mContext;
        this.mSearchList = mSearchList;
        this.mListener = mListener;
    }

    @Override
    public SearchVodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other view type, but getItemViewType returns only the two constants.
        View view = null;
        if (viewType == VIEWTYPE_TITLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_layout_search_vod_title, parent, false);
        } else if (viewType == VIEWTYPE_CONTENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_layout_search_vod, parent, false);
        }
        return new SearchVodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchVodViewHolder holder, final int position) {
        // An empty or null top name is set to "" explicitly, so a recycled holder doesn't show the
        // previous row's text.
        if (!TextUtils.isEmpty(mSearchList.get(position).getTopName()))
            holder.tvTop.setText(mSearchList.get(position).getTopName());
        else holder.tvTop.setText("");
        holder.tvSearch.setText(mSearchList.get(position).getTitle());

        // Header rows need no listener reset, because RecyclerView reuses holders only within the
        // same view type.
        if (holder.getItemViewType() == VIEWTYPE_CONTENT) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed at bind time, so the click reports the item that was at
                    // that position when the row was bound.
                    mListener.onItemClick(mSearchList.get(position).getTitle(), mSearchList.get(position).getUuid());
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mListener.onItemLongClick(position, mSearchList.get(position).getUuid());
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            // ACTION_DOWN sets the pressed colour, and UP or CANCEL restores colorPrimary.
            // Returning false lets the view's click and long-click handling still see the events.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        holder.tvTop.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPressed));
                        holder.tvSearch.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPressed));
                        holder.tvSearch.setTextColor(ContextCompat.getColor(mContext, R.color.textbtn_font_color));
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        holder.tvTop.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                        holder.tvSearch.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                        holder.tvSearch.setTextColor(ContextCompat.getColor(mContext, R.color.textbtn_font_color));

                        // Posted instead of called directly, so the rebind runs after the current
                        // touch event has been dispatched; the Handler uses the calling thread's
                        // looper.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                    return false;
                }
            });
        }
    }

    public void setSearchResult(boolean searchResult) {
        isSearchResult = searchResult;
    }

    public boolean isSearchResult() {
        return isSearchResult;
    }

    @Override
    public int getItemCount() {
        return mSearchList != null ? mSearchList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        String uuid = mSearchList.get(position).getUuid();
        // The isEmpty check also covers null, so a null or empty uuid gives a content row. For
        // example, "0" gives VIEWTYPE_TITLE and "12" gives VIEWTYPE_CONTENT.
        return (!TextUtils.isEmpty(uuid) && uuid.equals("0")) ? VIEWTYPE_TITLE : VIEWTYPE_CONTENT;
    }

    public interface onItemClickListener {
        void onItemClick(String title, String uuid);

        void onItemLongClick(int position, String uuid);
    }
}
