/*
 * Gson wrapper for the alarmAction array of AlarmActionBean entries; the list stays null when the
 * key is absent from the JSON.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlarmActions {
    @SerializedName("alarmAction")
    private List<AlarmActionBean> mAlarmAction;

    public List<AlarmActionBean> getAlarmAction() {
        return mAlarmAction;
    }

    public void setAlarmAction(List<AlarmActionBean> alarmAction) {
        this.mAlarmAction = alarmAction;
    }
}
