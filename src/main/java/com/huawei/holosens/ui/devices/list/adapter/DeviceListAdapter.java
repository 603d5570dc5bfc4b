/*
 * Binds device rows for an indexable list: protocol-dependent id and model lines, name and channel
 * counts, one status label and a product picture chosen by device type. Each bind attaches a fresh
 * listener that carries the row's device, and taps reach the owner through the generic item
 * listener. The storage status for the formatting label comes from the device's first
 * single-channel info only.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

public class DeviceListAdapter extends IndexableAdapter<Device, DeviceItemVH> {
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Generic callback for row taps; the listener class reads it through getOnItemClickListener
     * and skips it when null.
     */
    public OnItemClickListener<Device> onItemClickListener;

    public DeviceListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    // Entry point used by the click listener class
    public static OnItemClickListener<Device> getOnItemClickListener(DeviceListAdapter adapter) {
        return adapter.onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null entity list counts as zero rows.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceItemVH holder, int position) {
        Device data = entities.get(position);
        String accessProtocol = data.getAccessProtocol();
        boolean storageFormatting = false;
        // Only the first single-channel entry is read, and only when the list is non-null and
        // non-empty; a status of 3 there marks the device as formatting.
        if (data.getSingleChannelInfos() != null && !data.getSingleChannelInfos().isEmpty()) {
            storageFormatting = data.getSingleChannelInfos().get(0).getStorageCardStatus() == 3;
        }
        // HOLO devices, in any letter case, show a serial-number line and a model line; other
        // protocols show the device id format and clear the model so a recycled row shows no stale
        // model.
        if ("HOLO".equalsIgnoreCase(accessProtocol)) {
            holder.snText.setText(context.getResources().getString(R.string.device_sn_number, data.getDeviceId()));
            holder.modelText.setText(context.getResources().getString(R.string.device_model_format, data.getModel()));
        } else {
            holder.snText.setText(context.getResources().getString(R.string.device_id, data.getDeviceId()));
            holder.modelText.setText("");
        }
        holder.deviceNameText.setText(data.getDeviceName());
        holder.onlineCountText.setText(String.valueOf(data.getChannelOnlineTotal()));
        holder.totalCountText.setText(context.getResources().getString(R.string.item_device_count_with_quota, data.getChannelTotal()));
        // Online is checked before the unregistered state, so an online device never shows the
        // unregistered label, and the formatting label can only appear for online devices.
        if (data.isOnline()) {
            holder.offlineText.setVisibility(View.INVISIBLE);
            holder.unregisterText.setVisibility(View.INVISIBLE);

            if (storageFormatting) {
                holder.formattingText.setVisibility(View.VISIBLE);
            } else {
                holder.formattingText.setVisibility(View.INVISIBLE);
            }
        } else if ("UNREGISTERED".equalsIgnoreCase(data.getDeviceState())) {
            holder.offlineText.setVisibility(View.INVISIBLE);
            holder.unregisterText.setVisibility(View.VISIBLE);
            holder.formattingText.setVisibility(View.INVISIBLE);
        } else {
            holder.offlineText.setVisibility(View.VISIBLE);
            holder.unregisterText.setVisibility(View.INVISIBLE);
            holder.formattingText.setVisibility(View.INVISIBLE);
        }

        // NVR-only and DVR share one default picture, IPC pictures are looked up by model, and IVS
        // has its own default.
        String deviceType = data.getDeviceType();
        // Device types that match none of these branches show no product image.
        if (DeviceType.isNvrOnly(deviceType) || DeviceType.isDvr(deviceType)) {
            holder.logoImage.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIpc(deviceType)) {
            holder.logoImage.setImageResource(IPCProductPictureMap.INSTANCE.getPictureResource(data.getModel()));
        } else if (DeviceType.isIvs(deviceType)) {
            holder.logoImage.setImageResource(R.mipmap.product_pic_ivs_default);
        } else {
            // The drawable is cleared rather than left alone, so a recycled row does not keep
            // another device's picture.
            holder.logoImage.setImageDrawable(null);
        }

        bindClickListener(holder, data);
    }

    @NonNull
    @Override
    public DeviceItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.device_list_item, parent, false);
        return new DeviceItemVH(view);
    }

    /**
     * A new listener is set on the whole row on every bind, so it always carries the device
     * currently shown there.
     */
    public final void bindClickListener(@NonNull DeviceItemVH holder, Device device) {
        holder.itemView.setOnClickListener(new DeviceListAdapter$1(this, device));
    }

    public void setOnItemClickListener(OnItemClickListener<Device> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The type bound lets the same callback shape serve any indexable entity; this adapter uses it
     * with Device.
     */
    public interface OnItemClickListener<T extends IndexableEntity> {
        void onItemClick(View v, T data);
    }
}
