/*
 * Groups top-level Target records under one device id, read by Gson from device_id and targets.
 * The list is stored and returned by reference, without copying.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Targets
{
    @SerializedName("device_id")
    private String mDeviceId;
    @SerializedName("targets")
    private List<Target> mTargets;

    public String getDeviceId()
    {
        return mDeviceId;
    }

    public List<Target> getTargets()
    {
        return mTargets;
    }

    public void setDeviceId(String deviceId)
    {
        this.mDeviceId = deviceId;
    }

    public void setTargets(List<Target> targets)
    {
        this.mTargets = targets;
    }
}
