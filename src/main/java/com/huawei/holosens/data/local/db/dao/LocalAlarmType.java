package com.huawei.holosens.data.local.db.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class LocalAlarmType {

    /**
     * Room treats a 0 here as unset on insert and lets the database assign the key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int databaseId;

    @ColumnInfo(name = "device_channel_id")
    public String deviceChannelId;

    @ColumnInfo(name = "alarm_time")
    public String alarmTime;

    @ColumnInfo(name = "alarm_type")
    public String alarmType;

    @ColumnInfo(name = "alarm_date")
    public String alarmDate;

    public String getAlarmDate() {
        return alarmDate;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getDeviceChannelId() {
        return deviceChannelId;
    }

    public int getDatabaseId() {
        return databaseId;
    }
}
