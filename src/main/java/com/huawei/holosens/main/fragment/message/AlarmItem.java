/*
 * Holds one alarm category for the message page. The type, title and three settings are fixed when
 * AlarmDataHelper builds it; the checked state, unread count and newest alarm are set on it
 * afterwards.
 */
package com.huawei.holosens.main.fragment.message;

import com.huawei.holobase.bean.AlarmBean;

/**
 * One row of the message page: an alarm category with its title, the user's settings for it
 * (pinned, pushes masked, flagged), its unread count and its newest alarm.
 */
public class AlarmItem {
    private final String alarmType;
    private final String title;
    private final boolean top;
    private final boolean maskOn;
    private final boolean flagged;
    /**
     * Starts false and changes only through setChecked; it is not written to LocalStore.
     */
    private boolean checked;
    /**
     * Starts at 0 and, like latestAlarm, which starts null, lives only on this object.
     */
    private int unreadCount;
    private AlarmBean latestAlarm;

    public AlarmItem(String alarmType, String title, boolean top, boolean maskOn, boolean flagged) {
        this.alarmType = alarmType;
        this.title = title;
        this.top = top;
        this.maskOn = maskOn;
        this.flagged = flagged;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isMaskOn() {
        return maskOn;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public AlarmBean getLatestAlarm() {
        return latestAlarm;
    }

    public void setLatestAlarm(AlarmBean latestAlarm) {
        this.latestAlarm = latestAlarm;
    }
}
