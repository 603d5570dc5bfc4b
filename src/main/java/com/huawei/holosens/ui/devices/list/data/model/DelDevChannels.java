/*
 * Pairs a device id with one integer channel id. Both fields are annotated for Gson and for
 * fastjson, so either library reads and writes the keys device_id and channel_id.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

public class DelDevChannels{

    @SerializedName("device_id")
    @JSONField(name = "device_id")
    private String deviceId;
    @SerializedName("channel_id")
    @JSONField(name = "channel_id")
    private int channelId;

    /**
     * Sets both values at once; the class declares no no-argument constructor.
     */
    public DelDevChannels(String deviceId, int channelId) {
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
