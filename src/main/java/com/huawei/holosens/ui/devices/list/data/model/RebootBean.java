/*
 * Reboot request for one channel, given by integer id, after a delay; Gson writes the fields under
 * the keys delay_time and channel_id.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

public class RebootBean {

    @SerializedName("delay_time")
    private int delayTime;
    @SerializedName("channel_id")
    private int channelId;

    /**
     * The delay comes first, then the channel; both are ints, so swapping them still compiles.
     */
    public RebootBean(int delayTime, int channelId) {
        this.delayTime = delayTime;
        this.channelId = channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }
}
