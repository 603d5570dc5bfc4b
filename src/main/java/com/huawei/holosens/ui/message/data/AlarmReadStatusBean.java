/*
 * Gson-mapped values for the system, device and event alarm tabs, read from snake_case JSON keys.
 */
package com.huawei.holosens.ui.message.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlarmReadStatusBean implements Serializable {
    @SerializedName("sys_alarm")
    public int systemAlarm;
    @SerializedName("device_alarm")
    public int deviceAlarm;
    @SerializedName("event_alarm")
    public int eventAlarm;

    public int getDeviceAlarm() {
        return deviceAlarm;
    }

    public int getEventAlarm() {
        return eventAlarm;
    }

    public int getSystemAlarm() {
        return systemAlarm;
    }

    /**
     * True as soon as any of the three values equals 0. Example: system 1, device 0, event 1 gives
     * true, and a bean whose fields were never set also gives true, because int fields default to
     * 0.
     */
    public boolean hasUnreadAlarm() {
        return systemAlarm == 0 || deviceAlarm == 0 || eventAlarm == 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "AlarmReadStatusBean{"
                + "mSystemAlarm="
                + systemAlarm
                + ", mDeviceAlarm="
                + deviceAlarm
                + ", mEventAlarm="
                + eventAlarm
                + '}';
    }
}
