/*
 * Wraps the alarm_voice list of AlarmVoiceBean entries; the getter hands back the stored list
 * itself.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class AlarmVoiceListBean {

    private List<AlarmVoiceBean> alarm_voice;

    public List<AlarmVoiceBean> getAlarm_voice() {
        return alarm_voice;
    }

    public void setAlarm_voice(List<AlarmVoiceBean> alarm_voice) {
        this.alarm_voice = alarm_voice;
    }
}
