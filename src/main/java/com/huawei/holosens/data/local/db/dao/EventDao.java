package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;

/**
 * Room DAO for events that declares no queries or operations.
 */
@Dao
public interface EventDao {
}
