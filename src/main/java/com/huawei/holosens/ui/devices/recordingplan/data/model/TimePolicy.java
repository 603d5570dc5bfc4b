/*
 * Pairs a storage day count with a storage type string, which Gson maps to storage_days and
 * storage_type.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import com.google.gson.annotations.SerializedName;

public class TimePolicy {
    @SerializedName("storage_days")
    private int mStorageDays;
    @SerializedName("storage_type")
    private String mStorageType;

    public TimePolicy() {
        // New instances default the type to PLAN_RECORD and the day count to 0, so for that type a
        // caller only needs to set the days.
        mStorageType = "PLAN_RECORD";
    }

    public int getStorageDays() {
        return mStorageDays;
    }

    public String getStorageType() {
        return mStorageType;
    }

    public void setStorageDays(int storageDays) {
        mStorageDays = storageDays;
    }

    public void setStorageType(String storageType) {
        mStorageType = storageType;
    }
}
