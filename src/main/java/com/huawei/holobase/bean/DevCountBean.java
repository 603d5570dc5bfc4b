/*
 * Per-type device counts: how many devices of device_type exist and how many are online, all
 * read-only. It is Serializable because DevGroupBean holds a list of it.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;

public class DevCountBean implements Serializable {
    private int device_online_total;
    private int device_total;
    private String device_type;

    public int getDevice_online_total() {
        return device_online_total;
    }

    public int getDevice_total() {
        return device_total;
    }

    public String getDevice_type() {
        return device_type;
    }
}
