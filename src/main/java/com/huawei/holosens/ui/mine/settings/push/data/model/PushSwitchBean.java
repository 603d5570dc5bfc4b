/*
 * Gson model of two integer switch flags read from "alarm_switch" and "onoff_switch"; when a key
 * is missing from the JSON, its field stays 0.
 */
package com.huawei.holosens.ui.mine.settings.push.data.model;

import com.google.gson.annotations.SerializedName;

public class PushSwitchBean {

    @SerializedName("alarm_switch")
    private int alarmSwitch;

    @SerializedName("onoff_switch")
    private int onoffSwitch;

    public int getAlarmSwitch() {
        return alarmSwitch;
    }

    public int getOnoffSwitch() {
        return onoffSwitch;
    }

    public void setAlarmSwitch(int alarmSwitch) {
        this.alarmSwitch = alarmSwitch;
    }

    public void setOnoffSwitch(int onoffSwitch) {
        this.onoffSwitch = onoffSwitch;
    }
}
