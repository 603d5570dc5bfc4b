/*
 * Holds one page of shared channels as Gson parses it: the channel list, a total count, and a
 * share limit read from the JSON key share_limit, while the other two fields use their own names
 * as keys.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分享通道列表
 */

public class ShareChannelListBean {

    private List<ShareChannel> channels;

    @SerializedName("share_limit")
    private int shareLimit;

    private int total;

    public List<ShareChannel> getChannels() {
        return channels;
    }

    public int getShareLimit() {
        return shareLimit;
    }

    public int getTotal() {
        return total;
    }

    public void setChannels(List<ShareChannel> channels) {
        this.channels = channels;
    }

    public void setShareLimit(int shareLimit) {
        this.shareLimit = shareLimit;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
