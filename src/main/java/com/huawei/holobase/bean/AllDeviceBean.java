/*
 * Pairs a device_total count with a list of DeviceBean and implements Serializable so it can be
 * passed as one object.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

public class AllDeviceBean implements Serializable {

    /**
     * Set separately from device_list, so it need not equal device_list.size().
     */
    private int device_total;
    /**
     * Serialization succeeds only if DeviceBean and the list implementation are serializable too.
     */
    private List<DeviceBean> device_list;

    public List<DeviceBean> getDevice_list() {
        return device_list;
    }

    public int getDevice_total() {
        return device_total;
    }

    public void setDevice_list(List<DeviceBean> device_list) {
        this.device_list = device_list;
    }

    public void setDevice_total(int device_total) {
        this.device_total = device_total;
    }
}
