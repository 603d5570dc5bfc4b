/*
 * Identifies a channel by device id and channel id, which Gson maps to the keys device_id and
 * channel_id.
 */
package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

public class DistributeChannel {
    @SerializedName("channel_id")
    String channelId;
    @SerializedName("device_id")
    String deviceId;

    public DistributeChannel(String deviceId, String channelId) {
        this.deviceId = deviceId;
        this.channelId = channelId;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    // Parses a "deviceId/channelId" path.
    public DistributeChannel(String path) {
        // Splits the path twice: "d1/c2" gives deviceId "d1" and channelId "c2", and "a/b/c" drops
        // "c". A path with no "/", such as "abc" or "a/", throws ArrayIndexOutOfBoundsException
        // when the second part is read.
        this.deviceId = path.split("/")[0];
        this.channelId = path.split("/")[1];
    }
}
