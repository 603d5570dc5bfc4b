package com.huawei.holosens.utils;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.message.data.model.GroupChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns stored beans into the shapes that requests send.
 */
public class TransformUtil {
    /**
     * The device and channel pairs of the channels, in their order, as a group request sends them.
     */
    public static List<GroupChannel> toGroupChannels(List<Channel> channels) {
        List<GroupChannel> items = new ArrayList<>();
        if (channels != null) {
            for (Channel channel : channels) {
                items.add(new GroupChannel(channel));
            }
        }
        return items;
    }

    /**
     * The device_channel_id of each channel, in their order.
     */
    public static List<String> getDeviceChannelIds(List<Channel> channels) {
        List<String> ids = new ArrayList<>();
        if (channels != null) {
            for (Channel channel : channels) {
                ids.add(channel.getDeviceChannelId());
            }
        }
        return ids;
    }
}
