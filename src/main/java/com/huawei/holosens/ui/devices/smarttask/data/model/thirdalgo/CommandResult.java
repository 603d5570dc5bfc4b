/*
 * Gson model of the command response for one device channel. It names the device and channel and
 * lists per-algorithm outcomes as AlgorithmResp entries.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommandResult {
    /**
     * Uses the same device_id key as CommandChannel.
     */
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("device_name")
    private String mDeviceName;
    /**
     * channel_id is a string here, matching CommandChannel rather than the int channelId in
     * Algorithm, so compare it with String.valueOf of that int.
     */
    @SerializedName("channel_id")
    private String mChannelId;
    @SerializedName("channel_name")
    private String mChannelName;
    /**
     * Null when the response omits algorithm_list, so check it before iterating.
     */
    @SerializedName("algorithm_list")
    private List<AlgorithmResp> mAlgorithmList;

    public List<AlgorithmResp> getAlgorithmList() {
        return mAlgorithmList;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setAlgorithmList(List<AlgorithmResp> algorithmList) {
        this.mAlgorithmList = algorithmList;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.mChannelName = channelName;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.mDeviceName = deviceName;
    }
}
