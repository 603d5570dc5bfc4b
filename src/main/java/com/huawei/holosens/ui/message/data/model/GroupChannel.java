/*
 * Serializable device and channel pair using the same "device_id" and "channel_id" JSON keys as
 * ChannelItem, but built from a Channel, taking the device id from the channel's parent device.
 */
package com.huawei.holosens.ui.message.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Channel;

import java.io.Serializable;

public class GroupChannel implements Serializable {

    @SerializedName(value = "device_id")
    private String deviceId;

    @SerializedName(value = "channel_id")
    private String channelId;

    /**
     * c must not be null; the device id comes from getParentDeviceId, so the pair names the device
     * that owns the channel.
     */
    public GroupChannel(Channel c) {
        this.deviceId = c.getParentDeviceId();
        this.channelId = c.getChannelId();
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
