/*
 * Holds a channel's record mode together with its device and channel ids, all read from JSON. It
 * also holds a storage card status that has no @SerializedName. It is Serializable with a fixed
 * serialVersionUID. The device and channel ids can only be written here, not read back.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.RecordModeEnum;

import java.io.Serializable;

public class LocalStorageBean implements Serializable {
    private static final long serialVersionUID = -4305025349106182910L;

    @SerializedName("device_id")
    private String mDeviceId;

    @SerializedName("channel_id")
    private String mChannelId;

    @SerializedName("record_mode")
    private String mRecordMode;

    private int mStorageCardStatus;

    /**
     * Leaves every field null or 0.
     */
    public LocalStorageBean() {

    }

    /**
     * Sets only the record mode and does not validate it; checkModeValid has to be called
     * separately.
     */
    public LocalStorageBean(String recordMode) {
        this.mRecordMode = recordMode;
    }

    /**
     * Checks the mode passed in, not the stored mRecordMode, by delegating to
     * RecordModeEnum.checkValid. It reads no instance state.
     */
    public boolean checkModeValid(String recordMode) {
        return RecordModeEnum.checkValid(recordMode);
    }

    public String getRecordMode() {
        return mRecordMode;
    }

    public int getStorageCardStatus() {
        return mStorageCardStatus;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setRecordMode(String recordMode) {
        this.mRecordMode = recordMode;
    }

    public void setStorageCardStatus(int storageCardStatus) {
        this.mStorageCardStatus = storageCardStatus;
    }
}
