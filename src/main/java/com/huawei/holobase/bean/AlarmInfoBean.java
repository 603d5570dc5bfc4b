/*
 * Wraps a single AlarmBean under the alarm field, with plain accessors.
 */
package com.huawei.holobase.bean;

public class AlarmInfoBean {

    private AlarmBean alarm;

    public AlarmBean getAlarm() {
        return alarm;
    }

    public void setAlarm(AlarmBean alarm) {
        this.alarm = alarm;
    }
}
