/*
 * Holds the device list parsed from device_infos; there is no setter, so deserialization is what
 * fills it.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DMSDeviceInfo {
    @SerializedName("device_infos")
    private List<DeviceBean> mDevicesInfo;

    public List<DeviceBean> getDevicesInfo() {
        return mDevicesInfo;
    }
}
