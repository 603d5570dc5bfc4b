/*
 * Channel list plus counters, either returned by the server or built locally by the repository.
 * Total and channels map to JSON keys, and the local build fills total and onlineTotal itself.
 */
package com.huawei.holosens.ui.devices.channel.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Channel;

import java.util.List;

/**
 * Channel list result
 */
public class ChannelListResult {
    @SerializedName("total")
    private int total;

    @SerializedName("channels")
    private List<Channel> channels;

    /**
     * These three fields carry no SerializedName, so Gson matches them by their Java field names.
     */
    private int currentPage;
    private int pageCount;
    private int onlineTotal;

    /**
     * Keeps the given list itself rather than a copy.
     */
    public ChannelListResult(List<Channel> channels) {
        this.channels = channels;
    }

    /**
     * Leaves channels null until setChannels is called.
     */
    public ChannelListResult() {

    }

    public List<Channel> getChannels() {
        return channels;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getOnlineTotal() {
        return onlineTotal;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotal() {
        return total;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setOnlineTotal(int onlineTotal) {
        this.onlineTotal = onlineTotal;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
