/*
 * Gson model of a face's visit history. The visit_date key holds the visits as
 * FrequencyDetailItemBean items and stays null when absent.
 */
package com.huawei.holosens.ui.devices.frequency.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The visits of one face.
 */
public class FrequencyDetailBean implements Serializable {
    @SerializedName("visit_date")
    public List<FrequencyDetailItemBean> visitDate;

    public List<FrequencyDetailItemBean> getVisitDate() {
        return visitDate;
    }
}
