/*
 * Per-device outcome: the device id, the device-level result and a list of per-channel results
 * read from the channels_result key. The device result and the channel results are separate
 * fields, and nothing here combines them.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设置boss相机返回
 */
public class SetTargetsAuthRet {

    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("device_result")
    private String mDeviceResult;
    /**
     * Null when the reply has no channels_result key; the element order follows the JSON array.
     */
    @SerializedName("channels_result")
    private List<SetTargetChannelRet> mSetTargetChannelRets;

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceResult() {
        return mDeviceResult;
    }

    public List<SetTargetChannelRet> getSetTargetChannelRets() {
        return mSetTargetChannelRets;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceResult(String deviceResult) {
        mDeviceResult = deviceResult;
    }

    public void setSetTargetChannelRets(List<SetTargetChannelRet> setTargetChannelRets) {
        mSetTargetChannelRets = setTargetChannelRets;
    }
}
