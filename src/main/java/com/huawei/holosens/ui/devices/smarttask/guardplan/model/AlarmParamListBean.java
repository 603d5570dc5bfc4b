/*
 * Gson wrapper for the alarmParam array of a response.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class AlarmParamListBean {
    @SerializedName("alarmParam")
    List<AlarmParam> mAlarmParams;

    public List<AlarmParam> getAlarmParams() {
        // A null field becomes an immutable empty list, so callers can loop without a null check
        // but must not add to the result.
        return mAlarmParams == null ? Collections.emptyList() : mAlarmParams;
    }

    public void setAlarmParams(List<AlarmParam> params) {
        mAlarmParams = params;
    }
}
