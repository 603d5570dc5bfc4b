/*
 * Holds the views of one device list row, found once when the row is inflated. DeviceListAdapter
 * fills the texts and logo and shows at most one of the offline, unregistered and formatting
 * labels.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

/**
 * The view lookups run once per inflated row, so rebinding a recycled row does not search the view
 * tree again.
 */
public class DeviceItemVH extends RecyclerView.ViewHolder {
    public ImageView logoImage;
    public TextView deviceNameText;
    public TextView onlineCountText;
    public TextView snText;
    public TextView modelText;
    public TextView totalCountText;
    public TextView offlineText;
    public TextView unregisterText;
    public TextView formattingText;

    public DeviceItemVH(View itemView) {
        super(itemView);
        logoImage = itemView.findViewById(R.id.iv_logo);
        deviceNameText = itemView.findViewById(R.id.tv_device_name);
        totalCountText = itemView.findViewById(R.id.tv_total_count);
        onlineCountText = itemView.findViewById(R.id.tv_online_count);
        snText = itemView.findViewById(R.id.device_list_item_sn);
        modelText = itemView.findViewById(R.id.device_list_item_model);
        offlineText = itemView.findViewById(R.id.tv_offline);
        unregisterText = itemView.findViewById(R.id.tv_unregister);
        formattingText = itemView.findViewById(R.id.tv_formatting);
    }
}
