/*
 * Wraps one device count that Gson reads from device_count, defaulting to 0 when the key is
 * absent. The class is Serializable with a fixed version id.
 */
package com.huawei.holosens.ui.devices.organization.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnterpriseDeviceCountBean implements Serializable {

    private static final long serialVersionUID = 4713898484610259206L;
    @SerializedName("device_count")
    private int deviceCount;

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }
}
