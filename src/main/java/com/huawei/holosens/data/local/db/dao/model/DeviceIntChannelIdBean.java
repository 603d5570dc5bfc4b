package com.huawei.holosens.data.local.db.dao.model;

import com.google.gson.annotations.SerializedName;

/**
 * A device id and one of its channel ids, for the requests that take the channel id as a number.
 */
public class DeviceIntChannelIdBean {

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("channel_id")
    private int channelId;

    public DeviceIntChannelIdBean(String deviceId, int channelId) {
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getChannelId() {
        return channelId;
    }
}
