/*
 * Serializable Gson model of one delivery record: the device and channel a voice file was sent to,
 * a distribution_state code and an error message. CloudVoiceErrorCodeUtil groups these records by
 * getDistributionState and maps the same kind of code to a string resource.
 */
package com.huawei.holosens.ui.mine.cloudvoice.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliverRecordBean implements Serializable {
    @SerializedName("device_id")
    String deviceId;
    @SerializedName("device_name")
    String deviceName;
    @SerializedName("channel_id")
    String channelId;
    @SerializedName("channel_name")
    String channelName;
    /**
     * Raw state string. groupByState keeps only SUCCESS and DELIVERING as separate groups and
     * files every other value, null included, under FAILED.
     */
    @SerializedName("distribution_state")
    String distributionState;
    /**
     * Read from the error_msg key and stored unchanged, apart from the state code.
     */
    @SerializedName("error_msg")
    String errorMsg;

    /**
     * Arguments go in this order: device id, device name, channel id, channel name, state, then
     * error. All six are Strings, so a swapped pair still compiles and only shows up as wrong
     * data.
     */
    public DeliverRecordBean(String deviceId, String deviceName, String channelId, String channelName, String distributionState, String errorMsg) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.channelId = channelId;
        this.channelName = channelName;
        this.distributionState = distributionState;
        this.errorMsg = errorMsg;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDistributionState() {
        return distributionState;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDistributionState(String distributionState) {
        this.distributionState = distributionState;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
