/*
 * Fixed set of three alarm tabs, each tying a string value to a tab index from 0 to 2.
 */
package com.huawei.holosens.ui.message.data;

/**
 * 报警标签
 */
public enum AlarmTag {
    EVENT_ALARM("event_alarm", 0),
    DEVICE_ALARM("device_alarm", 1),
    SYSTEM_ALARM("system_alarm", 2);

    public String value;
    public int index;

    AlarmTag(String value, int index) {
        this.value = value;
        this.index = index;
    }

    /**
     * Linear match on the string value; null or an unknown value returns -1.
     */
    public static int getIndexByValue(String value) {
        for (AlarmTag alarmTag : AlarmTag.values()) {
            if (alarmTag.value.equals(value)) {
                return alarmTag.index;
            }
        }
        return -1;
    }

    public String getValue() {
        return value;
    }
}
