package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.holosens.data.local.db.dao.model.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps Message entities to the Message table through Room.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  private final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;

  private final EntityDeletionOrUpdateAdapter<Message> __deletionAdapterOfMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByDeviceInfo;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Message` (`id`,`message_id`,`device_channel_id`,`title`,`body`,`thumbnail_url`,`pic_url_large`,`encrypt_iv`,`encrypt_key`,`thumbnailFilePath`,`thumbnailFilePathE`,`event_type`,`state`,`is_task`,`task_state`,`time`,`device_name`,`device_type`,`device_id`,`channel_id`,`alarm_uuid_pic`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, value.getId());
        if (value.getMessageId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageId());
        }
        if (value.getDeviceChannelId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceChannelId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getBody() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBody());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnailUrl());
        }
        if (value.getPicUrlLarge() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPicUrlLarge());
        }
        if (value.getEncryptIv() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEncryptIv());
        }
        if (value.getEncryptKey() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEncryptKey());
        }
        if (value.getThumbnailFilePath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnailFilePath());
        }
        if (value.getThumbnailFilePathE() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getThumbnailFilePathE());
        }
        if (value.getEventType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEventType());
        }
        stmt.bindLong(13, value.getState());
        stmt.bindLong(14, value.isTask() ? 1 : 0);
        stmt.bindLong(15, value.getTaskState());
        if (value.getTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTime());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDeviceName());
        }
        if (value.getDeviceType() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDeviceType());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDeviceId());
        }
        stmt.bindLong(20, value.getChannelId());
        if (value.getAlarmUuidPic() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getAlarmUuidPic());
        }
      }
    };
    this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Message` SET `id` = ?,`message_id` = ?,`device_channel_id` = ?,`title` = ?,`body` = ?,`thumbnail_url` = ?,`pic_url_large` = ?,`encrypt_iv` = ?,`encrypt_key` = ?,`thumbnailFilePath` = ?,`thumbnailFilePathE` = ?,`event_type` = ?,`state` = ?,`is_task` = ?,`task_state` = ?,`time` = ?,`device_name` = ?,`device_type` = ?,`device_id` = ?,`channel_id` = ?,`alarm_uuid_pic` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, value.getId());
        if (value.getMessageId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageId());
        }
        if (value.getDeviceChannelId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceChannelId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getBody() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBody());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getThumbnailUrl());
        }
        if (value.getPicUrlLarge() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPicUrlLarge());
        }
        if (value.getEncryptIv() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getEncryptIv());
        }
        if (value.getEncryptKey() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEncryptKey());
        }
        if (value.getThumbnailFilePath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnailFilePath());
        }
        if (value.getThumbnailFilePathE() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getThumbnailFilePathE());
        }
        if (value.getEventType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEventType());
        }
        stmt.bindLong(13, value.getState());
        stmt.bindLong(14, value.isTask() ? 1 : 0);
        stmt.bindLong(15, value.getTaskState());
        if (value.getTime() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTime());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDeviceName());
        }
        if (value.getDeviceType() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDeviceType());
        }
        if (value.getDeviceId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDeviceId());
        }
        stmt.bindLong(20, value.getChannelId());
        if (value.getAlarmUuidPic() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getAlarmUuidPic());
        }
        stmt.bindLong(22, value.getId());
      }
    };
    this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByDeviceInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Message WHERE device_channel_id = ?";
      }
    };
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Message WHERE time < ?";
      }
    };
  }

  @Override
  public void insertAll(final List<Message> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = __updateAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByAlarmTypes(final List<String> alarmTypes) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM Message WHERE event_type IN (");
    final int _inputSize = alarmTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (String _item : alarmTypes) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteBefore(final String time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    if (time == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, time);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBefore.release(_stmt);
    }
  }

  @Override
  public Message queryLatestMessage(final List<String> eventTypes) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Message WHERE event_type IN (");
    final int _inputSize = eventTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY datetime(time) DESC LIMIT 1");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    bindStrings(_statement, 1, eventTypes);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      return readMessage(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queryUnreadAmount(final String deviceChannelId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM Message WHERE device_channel_id = ? AND state = 0", 1);
    if (deviceChannelId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, deviceChannelId);
    }
    return queryInt(_statement);
  }

  @Override
  public int queryUnreadSystemAmount(final List<String> eventTypes) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT COUNT(*) FROM Message WHERE event_type IN (");
    final int _inputSize = eventTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND state = 0");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    bindStrings(_statement, 1, eventTypes);
    return queryInt(_statement);
  }

  /** The message at the cursor's current row. */
  private static Message readMessage(Cursor _cursor) {
    final Message _result = new Message(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
        getString(_cursor, "message_id"), getString(_cursor, "device_channel_id"), getString(_cursor, "title"),
        getString(_cursor, "body"), getString(_cursor, "thumbnail_url"), getString(_cursor, "pic_url_large"),
        getString(_cursor, "encrypt_iv"), getString(_cursor, "encrypt_key"), getString(_cursor, "thumbnailFilePath"),
        getString(_cursor, "thumbnailFilePathE"), getString(_cursor, "event_type"),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "state")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "is_task")) != 0,
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "task_state")), getString(_cursor, "time"),
        getString(_cursor, "device_name"), getString(_cursor, "device_type"), getString(_cursor, "device_id"),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id")));
    _result.setAlarmUuidPic(getString(_cursor, "alarm_uuid_pic"));
    return _result;
  }

  /** Runs the query, reads every row into a Message and releases the query. */
  private List<Message> queryMessageList(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readMessage(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * A query of head, one placeholder per id, then tail, with extra placeholders after the ids;
   * the ids are bound, the extra arguments are bound by the caller from ids.size() + 1 on.
   */
  private static RoomSQLiteQuery idsQuery(String head, List<String> ids, String tail, int extraArgs) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(head);
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(tail);
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), ids.size() + extraArgs);
    bindStrings(_statement, 1, ids);
    return _statement;
  }

  private static void bindString(RoomSQLiteQuery statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public int delete(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final int _total = __deletionAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByDeviceInfo(final String deviceChannelId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDeviceInfo.acquire();
    if (deviceChannelId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, deviceChannelId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByDeviceInfo.release(_stmt);
    }
  }

  @Override
  public ChatMessage queryLatestChatMessage(final String deviceChannelId, final List<String> sysTypes) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT title AS subtitle, time FROM Message WHERE device_channel_id = ? AND event_type NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, sysTypes.size());
    _stringBuilder.append(") ORDER BY time DESC LIMIT 1");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 1 + sysTypes.size());
    bindString(_statement, 1, deviceChannelId);
    bindStrings(_statement, 2, sysTypes);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final ChatMessage _result = new ChatMessage();
      _result.setSubtitle(_cursor.isNull(0) ? null : _cursor.getString(0));
      _result.setTime(_cursor.isNull(1) ? null : _cursor.getString(1));
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getFirstUnreadTime(final String deviceChannelId, final List<String> sysTypes) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT MIN(time) FROM Message WHERE device_channel_id = ? AND state = 0 AND event_type NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, sysTypes.size());
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 1 + sysTypes.size());
    bindString(_statement, 1, deviceChannelId);
    bindStrings(_statement, 2, sysTypes);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> queryBefore(final List<String> deviceChannelIds, final String time, final int limit) {
    final RoomSQLiteQuery _statement = idsQuery("SELECT * FROM Message WHERE device_channel_id IN (", deviceChannelIds,
        ") AND time < ? ORDER BY time DESC LIMIT ?", 2);
    bindString(_statement, deviceChannelIds.size() + 1, time);
    _statement.bindLong(deviceChannelIds.size() + 2, limit);
    return queryMessageList(_statement);
  }

  @Override
  public List<Message> queryAfter(final List<String> deviceChannelIds, final String time, final int limit) {
    final RoomSQLiteQuery _statement = idsQuery("SELECT * FROM Message WHERE device_channel_id IN (", deviceChannelIds,
        ") AND time > ? ORDER BY time ASC LIMIT ?", 2);
    bindString(_statement, deviceChannelIds.size() + 1, time);
    _statement.bindLong(deviceChannelIds.size() + 2, limit);
    return queryMessageList(_statement);
  }

  @Override
  public List<Message> queryBetween(final List<String> deviceChannelIds, final String fromTime, final String toTime) {
    final RoomSQLiteQuery _statement = idsQuery("SELECT * FROM Message WHERE device_channel_id IN (", deviceChannelIds,
        ") AND time >= ? AND time <= ? ORDER BY time ASC", 2);
    bindString(_statement, deviceChannelIds.size() + 1, fromTime);
    bindString(_statement, deviceChannelIds.size() + 2, toTime);
    return queryMessageList(_statement);
  }

  @Override
  public List<String> queryMessageDates(final List<String> deviceChannelIds) {
    final RoomSQLiteQuery _statement = idsQuery("SELECT DISTINCT substr(time, 1, 10) FROM Message WHERE device_channel_id IN (",
        deviceChannelIds, ") ORDER BY 1", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Message> searchMessages(final List<String> deviceChannelIds, final String keyword) {
    final RoomSQLiteQuery _statement = idsQuery("SELECT * FROM Message WHERE device_channel_id IN (", deviceChannelIds,
        ") AND (title LIKE '%'||?||'%' ESCAPE '/' OR body LIKE '%'||?||'%' ESCAPE '/' OR event_type LIKE '%'||?||'%' ESCAPE '/') ORDER BY time ASC", 3);
    for (int i = 1; i <= 3; i++) {
      bindString(_statement, deviceChannelIds.size() + i, keyword);
    }
    return queryMessageList(_statement);
  }

  @Override
  public List<Message> queryTasks(final List<String> deviceChannelIds) {
    return queryMessageList(idsQuery("SELECT * FROM Message WHERE device_channel_id IN (", deviceChannelIds,
        ") AND is_task = 1 AND task_state = 0 ORDER BY time ASC", 0));
  }

  @Override
  public LiveData<Integer> queryTaskCount(final List<String> deviceChannelIds) {
    final RoomSQLiteQuery _statement = idsQuery("SELECT COUNT(*) FROM Message WHERE device_channel_id IN (", deviceChannelIds,
        ") AND is_task = 1 AND task_state = 0", 0);
    return __db.getInvalidationTracker().createLiveData(new String[] {"Message"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int queryUnreadCount(final List<String> deviceChannelIds) {
    return queryInt(idsQuery("SELECT COUNT(*) FROM Message WHERE device_channel_id IN (", deviceChannelIds, ") AND state = 0", 0));
  }

  @Override
  public int setAllRead(final List<String> deviceChannelIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE Message SET state = 1 WHERE device_channel_id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, deviceChannelIds.size());
    _stringBuilder.append(") AND state = 0");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (String _item : deviceChannelIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  private static void bindStrings(RoomSQLiteQuery statement, int firstIndex, List<String> values) {
    int _argIndex = firstIndex;
    for (String _item : values) {
      if (_item == null) {
        statement.bindNull(_argIndex);
      } else {
        statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
  }

  private static String getString(Cursor cursor, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  /** The first column of the first row as an int, 0 when there is no row; releases the query. */
  private int queryInt(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
