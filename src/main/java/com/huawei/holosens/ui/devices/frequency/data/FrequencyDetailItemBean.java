package com.huawei.holosens.ui.devices.frequency.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One visit of a face: when it was snapped.
 */
public class FrequencyDetailItemBean implements Serializable {
    @SerializedName("snap_time")
    public String snapTime;

    public String getSnapTime() {
        return snapTime;
    }
}
