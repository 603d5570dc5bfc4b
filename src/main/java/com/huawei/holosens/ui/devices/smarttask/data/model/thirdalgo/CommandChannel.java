/*
 * Identifies the device channel that a command targets, copied from an Algorithm, with an optional
 * list of string parameters.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommandChannel {
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("channel_id")
    private String mChannelId;
    @SerializedName("param")
    private List<String> mParam;

    /**
     * mParam is not set here and stays null until setParam is called.
     */
    public CommandChannel(Algorithm algorithm) {
        this.mDeviceId = algorithm.getDeviceId();
        // The int channel id is sent as a string, so channel 3 becomes "3".
        this.mChannelId = String.valueOf(algorithm.getChannelId());
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public List<String> getParam() {
        return mParam;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setParam(List<String> param) {
        this.mParam = param;
    }
}
