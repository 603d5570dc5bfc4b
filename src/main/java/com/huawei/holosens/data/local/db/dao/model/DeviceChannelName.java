package com.huawei.holosens.data.local.db.dao.model;

import com.google.gson.annotations.SerializedName;

/**
 * The device and channel names that a message's subject may carry as JSON.
 */
public class DeviceChannelName {
    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("channel_name")
    private String channelName;

    public String getDeviceName() {
        return deviceName;
    }

    public String getChannelName() {
        return channelName;
    }
}
