package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;

/**
 * Declares no queries. Any methods added here are implemented by EventTrackDao_Impl.
 */
@Dao
public interface EventTrackDao {

}
