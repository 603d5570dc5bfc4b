/*
 * Pairs a device id with an int count, read from the JSON keys device_id and target_count. A
 * missing count leaves the int at 0.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;

public class TargetCount
{
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("target_count")
    private int mTargetCount;

    public String getDeviceId()
    {
        return mDeviceId;
    }

    public int getTargetCount()
    {
        return mTargetCount;
    }

    public void setDeviceId(String deviceId)
    {
        this.mDeviceId = deviceId;
    }

    public void setTargetCount(int targetCount)
    {
        this.mTargetCount = targetCount;
    }
}
