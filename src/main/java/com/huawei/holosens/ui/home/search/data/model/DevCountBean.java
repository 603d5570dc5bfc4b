/*
 * Online and total device counts for one device type, set and read as is with no check that the
 * online count stays within the total. It does not implement Serializable.
 */
package com.huawei.holosens.ui.home.search.data.model;

public class DevCountBean {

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

    public void setDevice_online_total(int device_online_total) {
        this.device_online_total = device_online_total;
    }

    public void setDevice_total(int device_total) {
        this.device_total = device_total;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
