package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface LocalAlarmTypeDao {
    @Query("DELETE FROM LocalAlarmType")
    void deleteAll();

    /**
     * One row per alarm type, with no channel, time or date.
     */
    void insertAll(List<String> alarmTypes);
}
