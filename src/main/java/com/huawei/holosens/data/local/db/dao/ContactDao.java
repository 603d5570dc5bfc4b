package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;

/**
 * Declares no queries, so Room generates no operations for Contact here.
 */
@Dao
public interface ContactDao {
}
