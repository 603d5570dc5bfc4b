/*
 * Per-device-type tally of total and online devices, filled from the device_type_count entries
 * that DevGroupBean holds.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DevCountBean implements Serializable {
    /**
     * Online devices of this type, as sent; no check ties it to deviceTotal.
     */
    @SerializedName("device_online_total")
    private int deviceOnlineTotal;

    @SerializedName("device_total")
    private int deviceTotal;

    /**
     * Type key the two counts belong to, kept as a raw string.
     */
    @SerializedName("device_type")
    private String deviceType;

    public int getDeviceOnlineTotal() {
        return deviceOnlineTotal;
    }

    public int getDeviceTotal() {
        return deviceTotal;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceOnlineTotal(int deviceOnlineTotal) {
        this.deviceOnlineTotal = deviceOnlineTotal;
    }

    public void setDeviceTotal(int deviceTotal) {
        this.deviceTotal = deviceTotal;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
