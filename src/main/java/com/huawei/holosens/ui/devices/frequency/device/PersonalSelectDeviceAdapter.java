/*
 * Binds DeviceBean rows from the inherited entities list into rows for a device picker.
 * onCreateViewHolder inflates a row and DeviceItemVH caches its views. onBindViewHolder fills in
 * the name, serial number, model and allocated channel count, highlights the shared keyword, sets
 * the status badges and picks a logo from the device type. setKeyword and setOnItemClickListener
 * store state that is read later, when rows bind and when a row is tapped.
 */
package com.huawei.holosens.ui.devices.frequency.device;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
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
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.list.data.model.DeviceBean;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.SpanStringUtil;

import timber.log.Timber;

/**
 * 终端列表数据适配
 */
public class PersonalSelectDeviceAdapter extends IndexableAdapter<DeviceBean, PersonalSelectDeviceAdapter.DeviceItemVH> {
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * The search text to highlight. It is read at bind time, so rows already on screen keep their
     * old highlight until they are bound again.
     */
    public String keyword;
    public OnItemClickListener onItemClickListener;

    public PersonalSelectDeviceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null entities list counts as empty, so the adapter can be attached before any data
        // arrives.
        return entities == null ? 0 : entities.size();
    }

    /**
     * Splits on the full-width colon and highlights only the value part, then parses the whole
     * result as HTML. For "SN：AB12" the label "SN" stays plain and "AB12" goes through
     * getHighlightHtml. Text with no colon or with several colons splits into other than 2 parts
     * and is shown without highlight. "SN：" with an empty value also splits into 1 part, because
     * split drops trailing empty strings.
     */
    public final Spanned formatHtml(@NonNull String source) {
        String[] fragment = source.split("：");
        String formatSource;
        if (fragment.length == 2) {
            formatSource = fragment[0] + "：" + SpanStringUtil.getHighlightHtml(keyword, fragment[1]);
        } else {
            formatSource = source;
        }

        return Html.fromHtml(formatSource);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceItemVH holder, int position) {
        DeviceBean bean = entities.get(position);
        // The serial number goes through formatHtml, so it is highlighted only when the formatted
        // string has exactly one full-width colon.
        holder.snView.setText(formatHtml(context.getResources().getString(R.string.device_sn_number,
                bean.getDeviceId())));
        // A device without a model (a recorder the server names none for) leaves the line blank.
        holder.modelView.setText(TextUtils.isEmpty(bean.getModel()) ? ""
                : formatHtml(context.getResources().getString(R.string.device_model_format, bean.getModel())));

        String deviceName = bean.getDeviceName();
        // The name is highlighted with a span in a fixed colour, not through HTML, so the name is
        // never parsed as markup.
        SpannableString text = SpanStringUtil.getHighlightSpan(keyword, deviceName, "#129BFF");
        holder.deviceNameView.setText(text);
        holder.totalCountView.setText(context.getResources()
                                             .getString(R.string.count_group_member,
                                                     bean.getChannelAllocatedTotal()));

        String type = bean.getDeviceType();

        // Rows are recycled. Each branch sets both badges, so a holder reused from another row
        // shows only the badge that matches the current device.
        if (bean.isOnline()) {
            // INVISIBLE hides a badge but keeps its space in the row.
            holder.offlineView.setVisibility(View.INVISIBLE);
            holder.unregisterView.setVisibility(View.INVISIBLE);
        } else {
            // online state 2: device not registered
            if (bean.getOnlineState() == 2) {
                // GONE drops the offline badge's space while the unregistered badge is shown.
                holder.offlineView.setVisibility(View.GONE);
                holder.unregisterView.setVisibility(View.VISIBLE);
            } else {
                holder.unregisterView.setVisibility(View.INVISIBLE);
                holder.offlineView.setVisibility(View.VISIBLE);
            }
        }

        // Recorder types share one default picture. Cameras look up a picture by model, so an IPC
        // row's image depends on getModel.
        if (DeviceType.isNvrOnly(type) || DeviceType.isDvr(type)) {
            holder.logoView.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIpc(type)) {
            int picture = IPCProductPictureMap.INSTANCE.getPictureResource(bean.getModel());
            holder.logoView.setImageResource(picture);
        } else if (DeviceType.isIvs(type)) {
            holder.logoView.setImageResource(R.mipmap.product_pic_ivs_default);
        } else {
            // Unknown types clear the logo, so a recycled holder does not keep the previous
            // row's image.
            holder.logoView.setImageDrawable(null);
            Timber.d("Unexpected device type caught");
        }

        // The listener is read when the row is clicked, so one set after binding still fires and a
        // null listener makes the tap do nothing. The bean passed on is the one captured for this
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, bean);
                }
            }
        });
    }

    @NonNull
    @Override
    public DeviceItemVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. parent is still passed
        // so the row's layout params are resolved against it.
        return new DeviceItemVH(inflater.inflate(R.layout.frequency_select_nvr_item, parent, false));
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 设置监听回调接口
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up each row view once, when the holder is created, so binding does no view lookups.
     */
    public static class DeviceItemVH extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView deviceNameView;
        public TextView totalCountView;
        public TextView snView;
        public TextView modelView;
        public TextView offlineView;
        public TextView unregisterView;

        public DeviceItemVH(@NonNull View itemView) {
            super(itemView);

            logoView = itemView.findViewById(R.id.iv_logo);
            deviceNameView = itemView.findViewById(R.id.tv_device_name);
            totalCountView = itemView.findViewById(R.id.tv_total_count);
            snView = itemView.findViewById(R.id.device_list_item_sn);
            modelView = itemView.findViewById(R.id.device_list_item_model);
            offlineView = itemView.findViewById(R.id.tv_offline);
            unregisterView = itemView.findViewById(R.id.tv_unregister);
        }
    }

    /**
     * The adapter keeps this listener as a raw type, so the entity it passes is a DeviceBean.
     */
    public interface OnItemClickListener<T extends IndexableEntity> {
        /**
         * 设置item 点击监听
         *
         * @param v      v
         * @param entity T
         */
        void onItemClick(View v, T entity);
    }
}
