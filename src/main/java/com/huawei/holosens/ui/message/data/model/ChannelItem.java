/*
 * Holds one device and channel pair, which Gson fills from the "device_id" and "channel_id" JSON
 * keys; GroupItem joins a list of these into one "device/channel" id string.
 */
package com.huawei.holosens.ui.message.data.model;

import com.google.gson.annotations.SerializedName;

public class ChannelItem {
    @SerializedName(value = "device_id")
    public String mDeviceId;
    @SerializedName(value = "channel_id")
    public String mChannelId;

    public ChannelItem(String deviceId, String channelId) {
        this.mDeviceId = deviceId;
        this.mChannelId = channelId;
    }

    public String getmChannelId() {
        return mChannelId;
    }

    public String getmDeviceId() {
        return mDeviceId;
    }

    public void setmChannelId(String mChannelId) {
        this.mChannelId = mChannelId;
    }

    public void setmDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    @Override
    public String toString() {
        // Labels both ids with their JSON key names and quotes them, so a null id prints as 'null'
        // inside the quotes.
        return "ChannelItem{" +
                "device_id='" + mDeviceId + '\'' +
                ", channel_id='" + mChannelId + '\'' +
                '}';
    }
}
