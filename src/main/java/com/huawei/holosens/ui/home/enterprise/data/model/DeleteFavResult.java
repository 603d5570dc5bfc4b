/*
 * Reply body of FavoriteRepository.deleteFavorites: the channel entries plus failed_num. Because
 * failed_num is an int, it reads 0 when the key is absent.
 */
package com.huawei.holosens.ui.home.enterprise.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteFavResult {
    private List<DeleteFavChannel> channels;
    @SerializedName("failed_num")
    private int mFailedNum;

    public List<DeleteFavChannel> getChannels() {
        return channels;
    }

    public int getFailedNum() {
        return mFailedNum;
    }

    public void setChannels(List<DeleteFavChannel> channels) {
        this.channels = channels;
    }

    public void setFailedNum(int failedNum) {
        mFailedNum = failedNum;
    }
}
