/*
 * Gson-mapped channel record whose device and channel ids also combine into one key.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One channel that can play cloud voice messages.
 */
public class CloudVoiceDevice implements Serializable {
    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("channel_id")
    public String channelId;

    @SerializedName("channel_name")
    public String channelName;

    public String getDeviceId() {
        return deviceId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * Joins the two ids with a slash, e.g. device "d1" and channel "2" give "d1/2"; a null id
     * appears as the text "null".
     */
    public String getDeviceChannelId() {
        return deviceId + "/" + channelId;
    }
}
