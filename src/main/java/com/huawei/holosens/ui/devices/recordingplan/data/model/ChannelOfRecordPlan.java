/*
 * Identifies a single channel by device id and channel id, which Gson maps under device_id and
 * channel_id. The no-argument constructor leaves both ids null for Gson or the setters to fill,
 * while the two-argument constructor sets them directly.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import com.google.gson.annotations.SerializedName;

public class ChannelOfRecordPlan {
    @SerializedName("device_id")
    private String mDeviceId;

    @SerializedName("channel_id")
    private String mChannelId;

    public ChannelOfRecordPlan() {
    }

    public ChannelOfRecordPlan(String deviceId, String channelId) {
        mDeviceId = deviceId;
        mChannelId = channelId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }
}
