/*
 * Wraps a single AlarmBean in the alarm field, with a plain getter and setter.
 */
package com.huawei.holosens.ui.devices.alarmvoice.data.model;

import com.huawei.holosens.common.AlarmBean;

/**
 * AlarmInfoBean
 */
public class AlarmInfoBean {
    private AlarmBean alarm;

    public AlarmBean getAlarm() {
        return alarm;
    }

    public void setAlarm(AlarmBean alarm) {
        this.alarm = alarm;
    }
}
