package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;

@Dao
public interface LocalAlarmTypeDao {
}
