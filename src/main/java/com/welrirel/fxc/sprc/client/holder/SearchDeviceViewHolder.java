/*
 * Looks up three child views of a device row once: two text views and an image. It keeps them in
 * public fields so an adapter can fill them on each bind without calling findViewById again.
 */
package com.welrirel.fxc.sprc.client.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrirel.fxc.sprc.client.R;

public class SearchDeviceViewHolder extends RecyclerView.ViewHolder {

    public TextView tvModelName;
    public TextView tvIp;
    public ImageView ivLink;

    public SearchDeviceViewHolder(View itemView) {
        super(itemView);
        tvModelName = itemView.findViewById(R.id.tvModelName);
        tvIp = itemView.findViewById(R.id.tvIp);
        ivLink = itemView.findViewById(R.id.ivLink);
    }
}
