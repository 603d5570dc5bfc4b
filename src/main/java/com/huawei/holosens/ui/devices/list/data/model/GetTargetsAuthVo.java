/*
 * Holds two unparsed state strings from JSON, channel_state for the channel and device_state for
 * the device. It only stores and returns them.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

public class GetTargetsAuthVo {
    @SerializedName("channel_state")
    private String mChannelState;

    @SerializedName("device_state")
    private String mDeviceState;

    public String getChannelState() {
        return mChannelState;
    }

    public String getDeviceState() {
        return mDeviceState;
    }

    public void setChannelState(String mChannelState) {
        this.mChannelState = mChannelState;
    }

    public void setDeviceState(String mDeviceState) {
        this.mDeviceState = mDeviceState;
    }
}
