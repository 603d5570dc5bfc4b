/*
 * Holds one entry with a device name, an image URL and an sn_num value, read from JSON and
 * Serializable. The checked flag is also read from JSON but can be changed afterwards through
 * setChecked.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupItemBean implements Serializable {

    /**
     * Stays false when the JSON has no checked key.
     */
    @SerializedName("checked")
    private boolean checked;

    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("sn_num")
    private String snNum;

    public String getDeviceName() {
        return deviceName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSnNum() {
        return snNum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSnNum(String snNum) {
        this.snNum = snNum;
    }
}
