/*
 * SD card storage details for a device: total, used and remaining space, a disk state, the result
 * of the latest format and the time of the last card reset. The last two use explicit JSON keys,
 * and the others rely on their field names.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description: 设备SD卡内存信息
 */
public class SdCardInfoBean implements Serializable {

    /**
     * These boxed Long fields stay null when their key is missing, so unboxing a getter result
     * into a long throws NullPointerException.
     */
    private Long allSpace;
    private int diskState;
    @SerializedName("latest_format_result")
    private int mLatestFormatResult;
    @SerializedName("latest_storage_card_reset_time")
    private String mLatestStorageCardResetTime;
    private Long remainSpace;
    private Long usedSpace;

    public Long getAllSpace() {
        return allSpace;
    }

    public int getDiskState() {
        return diskState;
    }

    public int getLatestFormatResult() {
        return mLatestFormatResult;
    }

    public String getLatestStorageCardResetTime() {
        return mLatestStorageCardResetTime;
    }

    public Long getRemainSpace() {
        return remainSpace;
    }

    public Long getUsedSpace() {
        return usedSpace;
    }

    /**
     * The setters take a primitive long, so they can never store null; only the initial state or
     * deserialization leaves these fields null.
     */
    public void setAllSpace(long allSpace) {
        this.allSpace = allSpace;
    }

    public void setDiskState(int diskState) {
        this.diskState = diskState;
    }

    public void setLatestFormatResult(int latestFormatResult) {
        mLatestFormatResult = latestFormatResult;
    }

    public void setLatestStorageCardResetTime(String latestStorageCardResetTime) {
        mLatestStorageCardResetTime = latestStorageCardResetTime;
    }

    public void setRemainSpace(long remainSpace) {
        this.remainSpace = remainSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }
}
