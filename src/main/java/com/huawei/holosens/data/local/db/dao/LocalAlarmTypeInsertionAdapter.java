/*
 * Binds one LocalAlarmType's five fields to a positional insert that replaces any conflicting row,
 * for use through Room's EntityInsertionAdapter.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

class LocalAlarmTypeInsertionAdapter extends EntityInsertionAdapter<LocalAlarmType> {
  protected LocalAlarmTypeInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // nullif turns a bound id of 0 into NULL, so 0 is never stored as an id, while an id of 7 is
    // inserted as 7.
    return "INSERT OR REPLACE INTO `LocalAlarmType` (`id`,`device_channel_id`,`alarm_time`,`alarm_type`,`alarm_date`) VALUES (nullif(?, 0),?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, LocalAlarmType value) {
    stmt.bindLong(1, value.getDatabaseId());
    // Placeholders 2 to 5 follow the column order in createQuery, and each null string is bound as
    // SQL NULL.
    if (value.getDeviceChannelId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getDeviceChannelId());
    }
    if (value.getAlarmTime() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getAlarmTime());
    }
    if (value.getAlarmType() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getAlarmType());
    }
    if (value.getAlarmDate() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getAlarmDate());
    }
  }
}
