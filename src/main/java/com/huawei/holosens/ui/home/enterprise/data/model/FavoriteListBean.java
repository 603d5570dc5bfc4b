/*
 * Gson model of the favorite channel list reply: the channel items plus online and overall channel
 * counts.
 */
package com.huawei.holosens.ui.home.enterprise.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 收藏的通道列表
 */
public class FavoriteListBean {
    @SerializedName("channel_items")
    private List<FavoriteChannelItem> mChannelItems;
    /**
     * Both counts are read from the reply, not counted from mChannelItems, and read 0 when their
     * keys are missing. A missing channel_items leaves the list null.
     */
    @SerializedName("channel_online_total")
    private int mChannelOnlineTotal;
    @SerializedName("channel_total")
    private int mChannelTotal;


    public List<FavoriteChannelItem> getChannelItems() {
        return mChannelItems;
    }

    public int getChannelOnlineTotal() {
        return mChannelOnlineTotal;
    }

    public int getChannelTotal() {
        return mChannelTotal;
    }

    public void setChannelItems(List<FavoriteChannelItem> channelItems) {
        mChannelItems = channelItems;
    }

    public void setChannelOnlineTotal(int channelOnlineTotal) {
        mChannelOnlineTotal = channelOnlineTotal;
    }

    public void setChannelTotal(int channelTotal) {
        mChannelTotal = channelTotal;
    }


}
