/*
 * Reboot request like RebootBean, but it names the channel by a string id under channel_id_gb and
 * uses the same delay_time key.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

public class RebootGBBean {

    /**
     * channel_id_gb : 34020000001000000028
     * delay_time : 2
     */
    @SerializedName("delay_time")
    private int delayTime;
    /**
     * As a String, a numeric id longer than an int or long can hold is kept intact, leading zeros
     * included.
     */
    @SerializedName("channel_id_gb")
    private String channelIdGb;

    public RebootGBBean(int delayTime, String channelIdGb) {
        this.delayTime = delayTime;
        this.channelIdGb = channelIdGb;
    }

    public String getChannelIdGb() {
        return channelIdGb;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setChannelIdGb(String channelIdGb) {
        this.channelIdGb = channelIdGb;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }
}
