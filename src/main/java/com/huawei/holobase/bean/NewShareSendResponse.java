/*
 * Wraps a list of NewShareSendDeviceBean entries, read through a single getter.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class NewShareSendResponse {
    private List<NewShareSendDeviceBean> devices;

    public List<NewShareSendDeviceBean> getDevices() {
        return devices;
    }
}
