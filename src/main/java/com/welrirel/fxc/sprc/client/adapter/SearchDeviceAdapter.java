/*
 * Lists discovered devices by model name and host. The row whose host equals DM.CON_HOST is drawn
 * in the connected colour with the link icon showing, and other rows use the normal colours.
 * Tapping a row opens RemoteControlActivity with that DeviceInfo as the "item" extra. The list is
 * held by reference, so the owner changes it and notifies the adapter.
 */
package com.welrirel.fxc.sprc.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrirel.fxc.sprc.client.R;
import com.welrirel.fxc.sprc.client.activity.RemoteControlActivity;
import com.welrirel.fxc.sprc.client.holder.SearchDeviceViewHolder;
import com.welrirel.fxc.sprc.client.item.DeviceInfo;
import com.welrirel.fxc.sprc.client.utils.DM;

import java.util.ArrayList;

public class SearchDeviceAdapter extends RecyclerView.Adapter<SearchDeviceViewHolder>{
    private Context mContext;
    private ArrayList<DeviceInfo> mDeviceList;

    public SearchDeviceAdapter(Context mContext, ArrayList<DeviceInfo> mDeviceList) {
        this.mContext = mContext;
        this.mDeviceList = mDeviceList;
    }

    @Override
    public SearchDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_layout_search_device, parent, false);
        return new SearchDeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchDeviceViewHolder holder, final int position) {
        holder.tvModelName.setText(mDeviceList.get(position).getModelName());
        holder.tvIp.setText(mDeviceList.get(position).getHost());

        // Both branches set every colour and the icon's visibility, because a recycled holder
        // would otherwise keep the previous row's look.
        if (DM.CON_HOST.equals(mDeviceList.get(position).getHost())){
            holder.tvModelName.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_connected));
            holder.tvIp.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_connected));
            holder.ivLink.setVisibility(View.VISIBLE);
        }else {
            holder.tvModelName.setTextColor(ContextCompat.getColor(mContext, R.color.textbtn_font_color));
            holder.tvIp.setTextColor(ContextCompat.getColor(mContext, R.color.textbtn_font_color_sec));
            holder.ivLink.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(mContext, RemoteControlActivity.class);
                // This putExtra overload needs DeviceInfo to be Serializable or Parcelable.
                mIntent.putExtra("item", mDeviceList.get(position));
                // NEW_TASK allows starting from a non-activity context. CLEAR_TOP closes any
                // activities above an existing RemoteControlActivity instead of stacking a second
                // one.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(mIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDeviceList != null ? mDeviceList.size() : 0;
    }
}
