/*
 * Holds a device list beside overall total and online counts; these counts are stored on their
 * own, not taken from the list's size.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class DevListBean {
    private List<DevBean> device_list;
    private int device_online_total;
    private int device_total;

    public List<DevBean> getDevice_list() {
        return device_list;
    }

    public int getDevice_online_total() {
        return device_online_total;
    }

    public int getDevice_total() {
        return device_total;
    }
}
