/*
 * Mutable pair of flags tracking whether a record request targets cloud storage and whether it is
 * in progress.
 */
package com.huawei.holosens.ui.home.live.bean;

public class RecordRequestStatus {
    private boolean mIsCloudRequest;
    /**
     * Starts false; only setRequesting changes it.
     */
    private boolean mIsRequesting;

    public RecordRequestStatus(boolean isCloudRequest) {
        mIsCloudRequest = isCloudRequest;
    }

    public boolean isCloudRequest() {
        return mIsCloudRequest;
    }

    public boolean isRequesting() {
        return mIsRequesting;
    }

    public void setCloudRequest(boolean cloudRequest) {
        mIsCloudRequest = cloudRequest;
    }

    public void setRequesting(boolean requesting) {
        mIsRequesting = requesting;
    }
}
