/*
 * Holds a share quota reply. shareableTimes comes from the JSON key shareable_times and limitation
 * from a key of the same name. Either is 0 when its key is missing, since Gson leaves primitive
 * fields at their default.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 分享额度
 */
public class ShareableTimesBean {

    @SerializedName("shareable_times")
    private int shareableTimes;
    private int limitation;

    public int getShareableTimes() {
        return shareableTimes;
    }

    public int getLimitation() {
        return limitation;
    }

    public void setShareableTimes(int shareableTimes) {
        this.shareableTimes = shareableTimes;
    }

    public void setLimitation(int limitation) {
        this.limitation = limitation;
    }
}
