/*
 * Holds one channel id as a string named channel_id_gb, in a protected field that subclasses and
 * package classes can reach directly.
 */
package com.huawei.holosens.ui.devices.list.data.model;

public class ChannelIdGbBean {
    protected String channel_id_gb;

    public ChannelIdGbBean(String channel_id_gb) {
        this.channel_id_gb = channel_id_gb;
    }

    public String getChannel_id_gb() {
        return channel_id_gb;
    }

    public void setChannel_id_gb(String channel_id_gb) {
        this.channel_id_gb = channel_id_gb;
    }
}
