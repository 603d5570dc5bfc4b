/*
 * Reply to a cancel-sharing request: the number that failed plus one DeleteShareItemBean per share
 * detail, each holding its own result.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteShareResultBean {
    /**
     * 取消分享失败数量
     */
    @SerializedName("failed_num")
    private int failedNum;
    /**
     * 取消分享的详情信息
     */
    @SerializedName("share_details")
    private List<DeleteShareItemBean> shareDetails;

    /**
     * Returns the count as received; nothing here derives it from the items in shareDetails.
     */
    public int getFailedNum() {
        return failedNum;
    }

    public List<DeleteShareItemBean> getShareDetails() {
        return shareDetails;
    }

    public void setFailedNum(int failedNum) {
        this.failedNum = failedNum;
    }

    public void setShareDetails(List<DeleteShareItemBean> shareDetails) {
        this.shareDetails = shareDetails;
    }
}
