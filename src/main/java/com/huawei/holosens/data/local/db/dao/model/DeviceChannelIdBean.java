/*
 * Pairs a device id with a channel id, serialized by Gson under the names device_id and
 * channel_id.
 */
package com.huawei.holosens.data.local.db.dao.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * A device id and one of its channel ids, as the server takes them in a "channels" list.
 */
public class DeviceChannelIdBean {

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("channel_id")
    private String channelId;

    public DeviceChannelIdBean(String deviceId, String channelId) {
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    /**
     * Returns one entry per channel, in list order, each taking the channel's parent device id. An
     * empty list gives an empty result; a null list throws NullPointerException.
     */
    public static List<DeviceChannelIdBean> fromChannels(List<Channel> channels) {
        List<DeviceChannelIdBean> ids = new ArrayList<>();
        for (Channel channel : channels) {
            ids.add(new DeviceChannelIdBean(channel.getParentDeviceId(), channel.getChannelId()));
        }
        return ids;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }
}
