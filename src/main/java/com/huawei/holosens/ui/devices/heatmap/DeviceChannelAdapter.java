/*
 * Binds a list of channels into selectable rows of an indexable RecyclerView list. Each row shows
 * a product picture, a name, and SN and model lines, with the current search keyword highlighted.
 * It also shows an offline badge and selection styling for the chosen channel. onBindViewHolder
 * fills each row from entities, then bindSelectionState and bindItemClick apply styling and the
 * click handler. The selected id and keyword are shared fields assigned by plain setters that
 * refresh nothing, so new values only show once rows are bound again.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.aop.SingleClick;

import rx.functions.Action2;

public class DeviceChannelAdapter extends IndexableAdapter<Channel, DeviceChannelAdapter.ChannelViewHolder> {
    /**
     * Matched against Channel.getDeviceChannelId; while null or empty, no row gets selection
     * styling and no click is suppressed.
     */
    public String selectedDeviceChannelId;
    public Context context;
    public Action2<View, Channel> itemClickListener;
    public String highlightKeyword;

    public void setSelectedDeviceChannelId(String selectedDeviceChannelId) {
        this.selectedDeviceChannelId = selectedDeviceChannelId;
    }

    public DeviceChannelAdapter(@NonNull Context context) {
        this.context = context;
        // Starts as an empty string rather than null, so the highlight helpers get a non-null
        // keyword until setHighlightKeyword is called.
        highlightKeyword = "";
    }

    @Override
    public int getItemCount() {
        // entities comes from IndexableAdapter and may be null before data is set, so zero is
        // reported then.
        return entities == null ? 0 : entities.size();
    }

    public final String getDisplayName(Channel channel) {
        String name;
        // A parent type recognised by DeviceType.isIpc, or containing "IPC", shows the parent
        // device name; otherwise the channel's own name is shown. getParentDeviceType must be
        // non-null here or contains throws.
        if (DeviceType.isIpc(channel.getParentDeviceType()) || channel.getParentDeviceType().contains("IPC")) {
            name = channel.getParentDeviceName();
        } else {
            name = channel.getChannelName();
        }
        return name;
    }

    public final String getSnText(Channel channel) {
        String sn;
        // Uses the same IPC test as getDisplayName to choose the parent id or the channel device
        // id. An empty id gives "", which leaves the SN line blank.
        if (DeviceType.isIpc(channel.getParentDeviceType()) || channel.getParentDeviceType().contains("IPC")) {
            sn = channel.getParentDeviceId();
        } else {
            sn = channel.getChannelDeviceId();
        }
        if (!TextUtils.isEmpty(sn)) {
            return context.getString(R.string.device_sn_number, sn);
        }
        return "";
    }

    public final Spanned formatHighlightedHtml(@NonNull String value) {
        if (TextUtils.isEmpty(value)) {
            return Html.fromHtml("");
        }
        // Splits on the full-width colon. Only an exact two-part result has its value highlighted,
        // e.g. "SN：ABC" gives "SN" and "ABC", so only "ABC" is highlighted. With no colon or
        // several colons, the text is passed through unhighlighted.
        String[] valueArray = value.split("\uff1a");
        if (valueArray.length == 2) {
            value = valueArray[0] + "\uff1a" + SpanStringUtil.getHighlightHtml(highlightKeyword, valueArray[1]);
        }
        // Parsed as HTML so the markup returned by getHighlightHtml renders as styling.
        return Html.fromHtml(value);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        Channel channel = entities.get(position);
        String deviceModel = channel.getChannelModel();
        holder.logoView.setImageResource(IPCProductPictureMap.INSTANCE.getPictureResource(deviceModel));
        // The name is highlighted through a spannable in #129BFF, while the SN and model lines go
        // through the HTML path.
        SpannableString nameSpan = SpanStringUtil.getHighlightSpannable(highlightKeyword, getDisplayName(channel), "#129BFF");
        holder.nameView.setText(nameSpan);
        // Each row stands for a single channel, so the member count is always 1.
        holder.totalCountView.setText(context.getString(R.string.count_group_member, 1));
        holder.snView.setText(formatHighlightedHtml(getSnText(channel)));
        // A null or empty model skips the format string, so no label appears with an empty value.
        // Setting the raw value clears the view instead.
        if (!TextUtils.isEmpty(deviceModel)) {
            String modelText = context.getString(R.string.device_model_format, deviceModel);
            holder.modelView.setText(formatHighlightedHtml(modelText));
        } else {
            holder.modelView.setText(deviceModel);
        }
        // The offline badge shows only for channels that are not online.
        holder.offlineView.setVisibility(channel.isOnline() ? View.GONE : View.VISIBLE);
        bindSelectionState(holder, channel);
        bindItemClick(holder, channel);
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.frequency_select_nvr_item, parent, false);
        return new ChannelViewHolder(view);
    }

    public final void bindSelectionState(ChannelViewHolder holder, Channel channel) {
        if (TextUtils.isEmpty(selectedDeviceChannelId) || channel == null) {
            return;
        }
        // Both branches set the icon and the background, so a recycled holder never keeps another
        // row's selected styling.
        if (selectedDeviceChannelId.equals(channel.getDeviceChannelId())) {
            holder.selectedIconView.setVisibility(View.VISIBLE);
            holder.itemLayout.setBackgroundColor(ResUtils.getColor(R.color.blue_E2F3FF));
        } else {
            holder.selectedIconView.setVisibility(View.GONE);
            holder.itemLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        }
    }

    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView offlineView;
        public TextView nameView;
        public TextView totalCountView;
        public TextView snView;
        public TextView modelView;
        public ImageView selectedIconView;
        public RelativeLayout itemLayout;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_logo);
            nameView = itemView.findViewById(R.id.tv_device_name);
            totalCountView = itemView.findViewById(R.id.tv_total_count);
            snView = itemView.findViewById(R.id.device_list_item_sn);
            modelView = itemView.findViewById(R.id.device_list_item_model);
            offlineView = itemView.findViewById(R.id.tv_offline);
            selectedIconView = itemView.findViewById(R.id.iv_selected_icon);
            itemLayout = itemView.findViewById(R.id.rl_device_item_element);
        }
    }


    /**
     * Receives the clicked view and its channel; while null, clicks do nothing.
     */
    public void setItemClickListener(Action2<View, Channel> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final void bindItemClick(ChannelViewHolder holder, Channel channel) {
        if (channel == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured at bind time because the row's position
                // can shift later. NO_POSITION means the holder no longer maps to an item.
                final int position = holder.getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Looks the channel up again by current position, so the comparison uses the item
                // now at that row, not the one captured at bind.
                Channel currentChannel = entities.get(position);
                // Clicking the already selected channel does nothing
                if (!TextUtils.isEmpty(selectedDeviceChannelId) && selectedDeviceChannelId.equals(currentChannel.getDeviceChannelId())) {
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.call(v, entities.get(position));
                }
            }
        });
    }

    /**
     * The new keyword takes effect only when rows are next bound.
     */
    public void setHighlightKeyword(String keyword) {
        this.highlightKeyword = keyword;
    }
}
