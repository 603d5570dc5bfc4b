/*
 * Looks up the chat view of a channel in the Channel table through Room. It binds the device
 * channel id, runs a five-column query and maps the first row, column by position, into a
 * ChatChannel. The cursor and statement are freed in finally on every path.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.huawei.holosens.data.local.db.dao.model.ChatChannel;

import java.util.Collections;
import java.util.List;

/**
 * Reads the chat's view of a channel from the Channel table through Room.
 */
public final class ChatChannelDao_Impl implements ChatChannelDao {
  public final RoomDatabase database;

  public ChatChannelDao_Impl(RoomDatabase __db) {
    this.database = __db;
  }

  @Override
  public ChatChannel queryChatChannel(final String deviceChannelId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT thumbnail_url, channel_name, parent_device_name, is_top, do_not_disturb FROM Channel WHERE device_channel_id = ?", 1);
    // A null id is bound as NULL, which no row equals in SQL, so the lookup returns null.
    if (deviceChannelId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, deviceChannelId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // No matching row gives null. If several rows match, only the first one is used.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final ChatChannel _result = new ChatChannel();
      // Columns are read by index, so 0 to 4 must follow the SELECT order: thumbnail_url,
      // channel_name, parent_device_name, is_top, do_not_disturb. Changing the query's column list
      // means changing these indexes too.
      _result.setImgUrl(_cursor.isNull(0) ? null : _cursor.getString(0));
      _result.setTitle(_cursor.isNull(1) ? null : _cursor.getString(1));
      _result.setDeviceTitle(_cursor.isNull(2) ? null : _cursor.getString(2));
      // is_top and do_not_disturb are stored as integers, and any nonzero value means true.
      _result.setTop(_cursor.getInt(3) != 0);
      _result.setDoNotDisturb(_cursor.getInt(4) != 0);
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
