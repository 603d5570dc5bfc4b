/*
 * Carries one channel's recording stream setting, keyed by channel and device id and mapped by
 * Gson under channel_id, device_id and stream_type. The stream type is a plain string, so any
 * value received is stored without checking. VideoStreamTypeBean holds the named string constants
 * for the stream types.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import com.google.gson.annotations.SerializedName;

public class ChannelRecordConfig {
    @SerializedName("channel_id")
    private String mChannelId;

    @SerializedName("device_id")
    private String mDeviceId;

    @SerializedName("stream_type")
    private String mStreamType;

    public String getChannelId() {
        return mChannelId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getStreamType() {
        return mStreamType;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setStreamType(String streamType) {
        mStreamType = streamType;
    }
}
