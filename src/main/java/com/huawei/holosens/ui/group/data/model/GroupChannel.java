/*
 * Holds a device and channel id pair for JSON, built from a local Channel record. Gson writes it
 * under the "device_id" and "channel_id" keys.
 */
package com.huawei.holosens.ui.group.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Channel;

import java.io.Serializable;

public class GroupChannel implements Serializable {
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("channel_id")
    private String channelId;

    public GroupChannel(Channel channel) {
        // The device id is taken from the channel's parent device id. A null channel throws here.
        this.deviceId = channel.getParentDeviceId();
        this.channelId = channel.getChannelId();
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
