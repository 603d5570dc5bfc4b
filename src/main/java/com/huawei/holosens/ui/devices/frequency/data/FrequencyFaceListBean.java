/*
 * Gson wrapper whose customers key holds the page's faces as FrequencyFaceBean items; it is null
 * when the key is absent.
 */
package com.huawei.holosens.ui.devices.frequency.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A page of visiting faces.
 */
public class FrequencyFaceListBean implements Serializable {
    @SerializedName("customers")
    public List<FrequencyFaceBean> customers;

    public List<FrequencyFaceBean> getCustomers() {
        return customers;
    }
}
