/*
 * Indexed RecyclerView adapter listing devices to pick on the frequency screens. Each bound row
 * shows the serial number and model with the keyword highlighted, the name with the keyword
 * coloured, the channel count, a state badge and a picture chosen by device type. Each bind
 * attaches a new EnterpriseSelectDeviceAdapter$1, which forwards the row's Device to the listener
 * given to setOnItemClickListener.
 */
package com.huawei.holosens.ui.devices.frequency.device;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SpanStringUtil;

import timber.log.Timber;

public class EnterpriseSelectDeviceAdapter extends IndexableAdapter<Device, EnterpriseSelectDeviceAdapter.DeviceItemVH> {
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Search text to highlight. It is read only during binds, so a new value shows only after the
     * rows are rebound.
     */
    public String keyword;
    public OnItemClickListener itemClickListener;

    public EnterpriseSelectDeviceAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Static accessor that the row click listener uses to read the current listener when a click
     * happens.
     */
    public static OnItemClickListener getItemClickListener(EnterpriseSelectDeviceAdapter adapter) {
        return adapter.itemClickListener;
    }

    @Override
    public @NonNull
    DeviceItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.frequency_select_nvr_item, parent, false);
        return new DeviceItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceItemVH holder, int position) {
        Device device = entities.get(position);
        // highlightText highlights the serial number only if this formatted string has the form
        // label：value with the full-width colon; otherwise the text is shown without highlight.
        holder.snView.setText(highlightText(context.getResources()
                .getString(R.string.device_sn_number, device.getDeviceId())));
        holder.modelView.setText(highlightText(context.getResources()
                .getString(R.string.device_model_format, device.getModel())));
        SpannableString spannable = SpanStringUtil.getColoredSpan(keyword, device.getDeviceName(),
                ResUtils.getColor(R.color.num_of_video_spot));

        holder.nameView.setText(spannable);
        // Integer.parseInt throws NumberFormatException when channelTotal is null or not a whole
        // number; for example, "8" formats as 8.
        holder.totalCountView.setText(context.getResources().getString(R.string.count_group_member,
            Integer.parseInt(device.getChannelTotal())));

        // Throws when the state is null. Views are recycled, so both badges are hidden before
        // the branch for this row's state shows one.
        holder.offlineView.setVisibility(View.INVISIBLE);
        holder.unregisterView.setVisibility(View.INVISIBLE);
        // ONLINE leaves both badges hidden, UNREGISTERED shows only the unregistered badge, and
        // any other value shows the offline badge.
        if (device.getDeviceState().equals("ONLINE")) {
            holder.offlineView.setVisibility(View.INVISIBLE);
        } else if (device.getDeviceState().equals("UNREGISTERED")) {
            holder.unregisterView.setVisibility(View.VISIBLE);
        } else {
            holder.offlineView.setVisibility(View.VISIBLE);
        }


        String deviceType = device.getDeviceType();
        // NVR-only and DVR devices share one default picture, IPC pictures are looked up by model,
        // and IVS uses its own default. Any other type only logs and keeps whatever image the
        // recycled row had.
        if (DeviceType.isNvrOnly(deviceType) || DeviceType.isDvr(deviceType)) {
            holder.logoView.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIpc(deviceType)) {
            holder.logoView.setImageResource(IPCProductPictureMap.INSTANCE.getPictureResource(device.getModel()));
        } else if (DeviceType.isIvs(deviceType)) {
            holder.logoView.setImageResource(R.mipmap.product_pic_ivs_default);
        } else {
            Timber.d("Unexpected device type caught");
        }

        // A fresh listener on each bind captures this row's Device, so a recycled view never
        // reports the previous row's device.
        holder.itemView.setOnClickListener(new EnterpriseSelectDeviceAdapter$1(this, device));
    }

    @Override
    public int getItemCount() {
        // Reports zero before any entities are set, rather than failing on null.
        return entities == null ? 0 : entities.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // Highlights the keyword in the value part of a "label：value" text.
    public final Spanned highlightText(@NonNull String textOrigin) {
        // Splits on the full-width colon. For example, "SN：ABC" gives ["SN", "ABC"] and only ABC
        // is highlighted. Text with no colon, or with several, is passed on whole.
        String[] split = textOrigin.split("：");
        String text = textOrigin;
        if (split.length == 2) {
            text = split[0] + "：" + SpanStringUtil.getHighlightHtml(keyword, split[1]);
        }
        return Html.fromHtml(text);
    }

    public interface OnItemClickListener<T extends IndexableEntity> {
        void onItemClick(View v, T entity);
    }

    public static class DeviceItemVH extends RecyclerView.ViewHolder {
        public TextView snView;
        public TextView modelView;
        public TextView nameView;
        public TextView totalCountView;
        public ImageView logoView;
        public TextView offlineView;
        public TextView unregisterView;

        public DeviceItemVH(View itemView) {
            super(itemView);

            logoView = (ImageView) itemView.findViewById(R.id.iv_logo);
            nameView = (TextView) itemView.findViewById(R.id.tv_device_name);
            totalCountView = (TextView) itemView.findViewById(R.id.tv_total_count);
            snView = (TextView) itemView.findViewById(R.id.device_list_item_sn);
            modelView = (TextView) itemView.findViewById(R.id.device_list_item_model);
            offlineView = (TextView) itemView.findViewById(R.id.tv_offline);
            unregisterView = (TextView) itemView.findViewById(R.id.tv_unregister);

        }
    }
}
