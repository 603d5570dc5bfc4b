/*
 * Per-channel outcome of a set-target operation: the channel id and its result, both strings,
 * under channel_id and channel_result. SetTargetsAuthRet holds a list of these for each device.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 设置boss相机返回
 */
public class SetTargetChannelRet {

    @SerializedName("channel_id")
    private String mChannelId;
    @SerializedName("channel_result")
    private String mChannelResult;

    public String getChannelId() {
        return mChannelId;
    }

    public String getChannelResult() {
        return mChannelResult;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setChannelResult(String channelResult) {
        mChannelResult = channelResult;
    }
}
