package com.huawei.holosens.data.model.live;

import java.util.List;

/**
 * The organisations of a list of devices, one entry a device.
 */
public class DevOrgInfoResp {
    private List<DeviceOrgInfoBean> devices;

    public List<DeviceOrgInfoBean> getDevices() {
        return devices;
    }
}
