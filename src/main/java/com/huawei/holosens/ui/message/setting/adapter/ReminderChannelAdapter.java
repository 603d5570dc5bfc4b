/*
 * Binds each channel's name to a row and, on a tap, opens MsgReminderActivity with the channel's
 * name, parent device id, channel id and state.
 */
package com.huawei.holosens.ui.message.setting.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.message.setting.MsgReminderActivity;

/**
 * The channels whose message reminder can be set; a tap opens the channel's reminder settings.
 */
public class ReminderChannelAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {

    public ReminderChannelAdapter() {
        super(R.layout.item_reminder_channel);
        // The click listener is set in the constructor, so every screen built on this adapter gets
        // the same tap behaviour.
        setOnItemClickListener((adapter, view, position) -> {
            // getItem reads the adapter's current list, so the position refers to the list last
            // passed to setList.
            Channel channel = getItem(position);
            MsgReminderActivity.start(view.getContext(), channel.getChannelName(), channel.getParentDeviceId(),
                channel.getChannelId(), channel.getChannelStateInt());
        });
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Channel channel) {
        holder.setText(R.id.tv_name, channel.getChannelName());
    }
}
