/*
 * Page of Channel objects plus a total count; with no @SerializedName, Gson maps them from keys
 * named "channels" and "total".
 */
package com.huawei.holosens.ui.message.data.model;

import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.List;

/**
 * 通道列表.
 */

public class GroupChannelListBean {

    /**
     * Stays null until set or deserialized.
     */
    private List<Channel> channels;

    private long total;

    public List<Channel> getChannels() {
        return channels;
    }


    public long getTotal() {
        return total;
    }


    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
