/*
 * Gson wrapper for the fetch response. It holds the "alarms" array as AlarmSubscriptionBean
 * entries and stays null when the key is absent.
 */
package com.huawei.holosens.ui.home.subscription.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlarmSubscriptionResp {
    @SerializedName("alarms")
    public List<AlarmSubscriptionBean> alarms;

    public List<AlarmSubscriptionBean> getAlarms() {
        return alarms;
    }
}
