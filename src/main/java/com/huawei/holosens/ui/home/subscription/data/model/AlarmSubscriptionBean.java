/*
 * Gson model for one alarm entry, reading the JSON keys "type" and "state" as raw strings.
 */
package com.huawei.holosens.ui.home.subscription.data.model;

import com.google.gson.annotations.SerializedName;

public class AlarmSubscriptionBean {
    @SerializedName("type")
    public String type;
    @SerializedName("state")
    public String state;

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }
}
