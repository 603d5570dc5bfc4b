/*
 * Wraps a list of NewShareReceiveDeviceBean entries, read through a single getter.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class NewShareReceiveResponse {
    private List<NewShareReceiveDeviceBean> devices;

    public List<NewShareReceiveDeviceBean> getDevices() {
        return devices;
    }
}
