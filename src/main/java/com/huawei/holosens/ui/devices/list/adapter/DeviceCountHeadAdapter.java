/*
 * Supplies the single header row of the device list, showing an online count and a total count.
 * updateCounts only stores the numbers; the row shows them each time it is bound, and both start
 * at 0 until the first update.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.HeaderAdapter;

/**
 * 设备列表header
 */
public class DeviceCountHeadAdapter extends HeaderAdapter<DeviceCountHeadAdapter.VH> {
    public LayoutInflater inflater;
    public Context context;
    public int onlineCount = 0;
    public int totalCount = 0;

    public DeviceCountHeadAdapter(@NonNull Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Both numbers are formatted through string resources, so the surrounding text comes from
        // the resource strings.
        holder.onlineCountText.setText(context.getString(R.string.device_single_num, onlineCount));
        holder.totalCountText.setText(context.getString(R.string.device_count_slash_start, totalCount));
    }

    @Override
    public int getItemCount() {
        // Always one header row, whatever the counts are.
        return 1;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_device_count_head, parent, false);
        return new VH(view);
    }

    /**
     * The parameters come in online-then-total order, while the fields are assigned total first;
     * the caller must pass the arguments in that order.
     */
    public void updateCounts(int online, int total) {
        this.totalCount = total;
        this.onlineCount = online;
    }

    public static class VH extends RecyclerView.ViewHolder {
        public TextView onlineCountText, totalCountText;

        public VH(@NonNull View itemView) {
            super(itemView);
            onlineCountText = itemView.findViewById(R.id.tv_head_online_count);
            totalCountText = itemView.findViewById(R.id.tv_head_count);
        }
    }
}
