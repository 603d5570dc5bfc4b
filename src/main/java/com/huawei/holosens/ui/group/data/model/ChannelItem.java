/*
 * Pairs a device id with a channel id, which Gson maps to the "device_id" and "channel_id" keys.
 */
package com.huawei.holosens.ui.group.data.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class ChannelItem {
    @SerializedName("device_id")
    String mDeviceId;
    @SerializedName("channel_id")
    String mChannelId;

    public ChannelItem(String deviceId, String channelId) {
        mDeviceId = deviceId;
        mChannelId = channelId;
    }

    public String getmChannelId() {
        return mChannelId;
    }

    public String getmDeviceId() {
        return mDeviceId;
    }

    public void setmChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public void setmDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints both ids under their JSON key names. For example: ChannelItem{device_id='d1',
        // channel_id='c1'}.
        return "ChannelItem{" +
                "device_id='" + mDeviceId + '\'' +
                ", channel_id='" + mChannelId + '\'' +
                '}';
    }
}
