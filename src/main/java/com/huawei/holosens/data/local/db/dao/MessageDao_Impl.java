/*
 * Runs each MessageDao call against the Message table of a Room database. It binds arguments by
 * hand and maps cursor rows back to Message or ChatMessage objects. Writes run inside a
 * transaction that commits only once setTransactionSuccessful is reached. Reads go through
 * DBUtil.query and close the cursor and release the pooled query in finally. Most queries hand
 * their SQL and arguments to acquire, which uses expand to widen each IN list into one placeholder
 * per item, and then pass the query to queryMessageList, queryInt or queryString, which read the
 * result and release it. insertAll and update use the adapters built in the constructor.
 */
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

/**
 * Maps Message entities to the Message table through Room.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageDao_Impl implements MessageDao {
  // Shared by every method, each of which checks the transaction state, opens transactions and
  // runs cursors on it.
  private final RoomDatabase __db;

  // Built once and reused for every insertAll call; it supplies the INSERT OR REPLACE text and
  // binds each Message through bind.
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  // Used only by update; the same entity's id is bound both as a column value and in the WHERE
  // clause.
  private final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;

  // deleteBefore is the only write with a shared prepared statement; the other writes compile a
  // new statement on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid: a Message with
        // id 0 is added as a new row, while one with id 5 replaces any row that already holds id 5
        // or that clashes on another unique column.
        return "INSERT OR REPLACE INTO `Message` (`id`,`message_id`,`device_channel_id`,`title`,`body`,`thumbnail_url`,`pic_url_large`,`encrypt_iv`,`encrypt_key`,`thumbnailFilePath`,`thumbnailFilePathE`,`event_type`,`state`,`is_task`,`task_state`,`time`,`device_name`,`device_type`,`device_id`,`channel_id`,`alarm_uuid_pic`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // Placeholder numbers follow the column order in the query text above, so a column added
        // there needs its own bind at the matching index.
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
        // The int and boolean columns are bound without null checks; is_task is stored as 1 or 0,
        // which the is_task = 1 filters in the queries rely on.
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
        // UPDATE OR ABORT stops the statement and undoes its changes if the new values break a
        // constraint; a Message whose id matches no row changes nothing, and update then returns
        // 0.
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
        // The 22nd placeholder is the WHERE id, so the row is found by the same id that is written
        // into it.
        stmt.bindLong(22, value.getId());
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
    // Checks that the caller is not inside a suspending Room transaction before doing blocking
    // work.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction, so a failure on any row rolls back the whole batch
      // when endTransaction runs without setTransactionSuccessful.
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
      // handle returns the number of rows changed, which becomes the result of update.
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
    // Adds one placeholder per list item; the binding loop below walks the list in the same order,
    // so the indexes line up.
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
    // The statement is compiled and bound before the transaction starts; only its execution runs
    // inside the transaction.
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
    // The shared statement is released in finally, after the transaction ends, so the next call
    // can take it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
    // A null time binds NULL, and time < NULL is never true, so nothing is deleted.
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
    // datetime(time) parses the text before comparing, unlike the other queries, which order by
    // the raw text; a time SQLite cannot parse becomes NULL, and NULL sorts last under DESC.
    _stringBuilder.append(") ORDER BY datetime(time) DESC LIMIT 1");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    bindStrings(_statement, 1, eventTypes);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // When no row matches, the result is null rather than an empty Message.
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
    // COUNT(*) always yields one row, so this count comes straight from that row.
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
    // bindStrings fills indexes 1 to n in list order; state = 0 has no placeholder, so nothing
    // follows them.
    bindStrings(_statement, 1, eventTypes);
    return queryInt(_statement);
  }

  @Override
  public int delete(final Message message) {
    // Only the id is used, so the row with that id is removed whatever the other fields hold; the
    // id binds as a long through the Number branch of executeUpdate.
    return executeUpdate("DELETE FROM Message WHERE id = ?", message.getId());
  }

  @Override
  public int deleteByDeviceInfo(final String deviceChannelId) {
    return executeUpdate("DELETE FROM Message WHERE device_channel_id = ?", deviceChannelId);
  }

  @Override
  public int deleteByDeviceId(final String deviceId) {
    return executeUpdate("DELETE FROM Message WHERE device_id = ?", deviceId);
  }

  @Override
  public List<Message> searchMessages(final List<String> deviceChannelIds, final String keyword) {
    // keyword is passed three times because the text has three placeholders for it; the channel
    // list expands first, so with two channels the keyword lands at indexes 3, 4 and 5.
    return queryMessageList(acquire("SELECT * FROM Message WHERE device_channel_id IN (?) AND (title LIKE '%'||?||'%' ESCAPE '/' OR body LIKE '%'||?||'%' ESCAPE '/' OR event_type LIKE '%'||?||'%' ESCAPE '/') ORDER BY time DESC",
        deviceChannelIds, keyword, keyword, keyword));
  }

  @Override
  public List<String> queryMessageDates(final List<String> deviceChannelIds) {
    // substr(time, 1, 10) keeps the first ten characters, the day part of an ISO time, and
    // DISTINCT then folds many alarms on one day into a single entry.
    final RoomSQLiteQuery _statement = acquire("SELECT DISTINCT substr(time, 1, 10) FROM Message WHERE device_channel_id IN (?) ORDER BY 1 DESC", deviceChannelIds);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount presizes the list; a NULL time yields a null entry rather than being skipped.
      final List<String> _result = new ArrayList<>(_cursor.getCount());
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
  public List<Message> queryBefore(final List<String> deviceChannelIds, final String time, final int limit) {
    // limit is boxed to an Integer, so acquire binds it with bindLong; DESC with LIMIT returns the
    // newest rows older than time, which suits paging backwards.
    return queryMessageList(acquire("SELECT * FROM Message WHERE device_channel_id IN (?) AND time < ? ORDER BY time DESC LIMIT ?", deviceChannelIds, time, limit));
  }

  @Override
  public List<Message> queryAfter(final List<String> deviceChannelIds, final String time, final int limit) {
    // ASC with LIMIT returns the oldest rows newer than time, that is, the rows right after it, in
    // rising order.
    return queryMessageList(acquire("SELECT * FROM Message WHERE device_channel_id IN (?) AND time > ? ORDER BY time ASC LIMIT ?", deviceChannelIds, time, limit));
  }

  @Override
  public List<Message> queryBetween(final List<String> deviceChannelIds, final String fromTime, final String toTime) {
    // Both bounds are inclusive and compared as text, so they must use the same format as the
    // stored times.
    return queryMessageList(acquire("SELECT * FROM Message WHERE device_channel_id IN (?) AND time >= ? AND time <= ? ORDER BY time ASC", deviceChannelIds, fromTime, toTime));
  }

  @Override
  public List<Message> queryMessages(final String deviceChannelId, final String beginTime, final String endTime,
      final List<String> systemAlarmTypes) {
    // Arguments are listed in placeholder order: the channel id and the two times take one
    // placeholder each, and systemAlarmTypes widens the last one.
    return queryMessageList(acquire("SELECT * FROM Message WHERE device_channel_id = ? AND time >= ? AND time <= ? AND event_type NOT IN (?) ORDER BY time ASC",
        deviceChannelId, beginTime, endTime, systemAlarmTypes));
  }

  @Override
  public List<Message> queryTasks(final List<String> deviceChannelIds) {
    return queryMessageList(acquire("SELECT * FROM Message WHERE device_channel_id IN (?) AND is_task = 1 ORDER BY time DESC", deviceChannelIds));
  }

  @Override
  public LiveData<Integer> queryTaskCount(final List<String> deviceChannelIds) {
    // The callable builds and binds a fresh query each time the LiveData recomputes, because
    // queryInt releases the query it was given; the tracker reruns it whenever the Message table
    // changes, and the false flag runs it outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Message"}, false,
        () -> queryInt(acquire("SELECT COUNT(*) FROM Message WHERE device_channel_id IN (?) AND is_task = 1 AND task_state = 0", deviceChannelIds)));
  }

  @Override
  public int queryUnreadCount(final List<String> deviceChannelIds) {
    return queryInt(acquire("SELECT COUNT(*) FROM Message WHERE device_channel_id IN (?) AND state = 0", deviceChannelIds));
  }

  @Override
  public int setAllRead(final List<String> deviceChannelIds) {
    // Only rows still at state 0 are touched, so the returned count is the number of messages that
    // went from unread to read.
    return executeUpdate("UPDATE Message SET state = 1 WHERE device_channel_id IN (?) AND state = 0", deviceChannelIds);
  }

  @Override
  public String getFirstUnreadTime(final String deviceChannelId, final List<String> systemAlarmTypes) {
    // MIN over no matching rows still returns one row holding NULL, which queryString turns into
    // null.
    return queryString(acquire("SELECT MIN(time) FROM Message WHERE device_channel_id = ? AND state = 0 AND event_type NOT IN (?)", deviceChannelId, systemAlarmTypes));
  }

  @Override
  public String getClusterFirstMsgTime(final String channelList, final List<String> systemAlarmTypes) {
    // Wrapping both sides in commas matches whole ids only: with channelList "1,12" the text is
    // ",1,12,", so id "2" becomes ",2," and is not found, while "12" becomes ",12," and is found.
    return queryString(acquire("SELECT MIN(time) FROM Message WHERE instr(',' || ? || ',', ',' || device_channel_id || ',') > 0 AND event_type NOT IN (?)", channelList, systemAlarmTypes));
  }

  @Override
  public String getClusterFirstUnreadTime(final String channelList, final String resetTime, final List<String> systemAlarmTypes) {
    // resetTime is compared as text and the bound is exclusive, so an unread message stamped
    // exactly at resetTime is left out.
    return queryString(acquire("SELECT MIN(time) FROM Message WHERE instr(',' || ? || ',', ',' || device_channel_id || ',') > 0 AND state = 0 AND time > ? AND event_type NOT IN (?)",
        channelList, resetTime, systemAlarmTypes));
  }

  @Override
  public ChatMessage queryLatestChatMessage(final String deviceChannelId, final List<String> systemAlarmTypes) {
    // The title column is aliased to subtitle so that the cursor column names match the ones read
    // below.
    final RoomSQLiteQuery _statement = acquire("SELECT title AS subtitle, time FROM Message WHERE device_channel_id = ? AND event_type NOT IN (?) ORDER BY time DESC LIMIT 1",
        deviceChannelId, systemAlarmTypes);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final ChatMessage _result = new ChatMessage();
      _result.setSubtitle(getString(_cursor, "subtitle"));
      _result.setTime(getString(_cursor, "time"));
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The query with its arguments bound in order: each "?" takes the next argument, and a List
   * argument turns its "?" into one placeholder per item (as Room expands an IN list).
   */
  private static RoomSQLiteQuery acquire(String sql, Object... args) {
    // values collects the bind values in their final placeholder order while expand rewrites the
    // text.
    final List<Object> values = new ArrayList<>();
    final String expanded = expand(sql, values, args);
    // The size passed is the bind count after expansion, which the RoomSQLiteQuery needs to hold
    // every argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(expanded, values.size());
    for (int i = 0; i < values.size(); i++) {
      final Object value = values.get(i);
      if (value == null) {
        _statement.bindNull(i + 1);
      } else if (value instanceof Number) {
        _statement.bindLong(i + 1, ((Number) value).longValue());
      } else {
        _statement.bindString(i + 1, value.toString());
      }
    }
    return _statement;
  }

  // Each argument takes the next '?' after the previous one, so the SQL must hold no '?' inside
  // quoted literals and the arguments must come in placeholder order; for example, "IN (?) AND
  // time < ?" with the list [a, b] and t becomes "IN (?,?) AND time < ?" with the values a, b, t.
  private static String expand(String sql, List<Object> values, Object... args) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    int start = 0;
    for (Object arg : args) {
      final int mark = sql.indexOf('?', start);
      _stringBuilder.append(sql, start, mark);
      if (arg instanceof List) {
        StringUtil.appendPlaceholders(_stringBuilder, ((List<?>) arg).size());
        values.addAll((List<?>) arg);
      } else {
        _stringBuilder.append('?');
        values.add(arg);
      }
      start = mark + 1;
    }
    // Text after the last consumed placeholder, such as an ORDER BY clause, is copied unchanged.
    _stringBuilder.append(sql.substring(start));
    return _stringBuilder.toString();
  }

  // Serves delete, deleteByDeviceInfo, deleteByDeviceId and setAllRead; it binds the way acquire
  // does, but onto a compiled statement, runs it in its own transaction and returns the number of
  // changed rows.
  private int executeUpdate(String sql, Object... args) {
    __db.assertNotSuspendingTransaction();
    final List<Object> values = new ArrayList<>();
    final SupportSQLiteStatement _stmt = __db.compileStatement(expand(sql, values, args));
    for (int i = 0; i < values.size(); i++) {
      final Object value = values.get(i);
      if (value == null) {
        _stmt.bindNull(i + 1);
      } else if (value instanceof Number) {
        _stmt.bindLong(i + 1, ((Number) value).longValue());
      } else {
        _stmt.bindString(i + 1, value.toString());
      }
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

  // Takes ownership of the query and releases it once the cursor closes, so callers must not reuse
  // it afterwards.
  private List<Message> queryMessageList(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readMessage(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private String queryString(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Both "no row" and a NULL value give null.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static Message readMessage(Cursor _cursor) {
    // Columns are found by name, so the column order of SELECT * does not matter, but a missing
    // column throws; is_task reads back as true for any nonzero value.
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
    // alarm_uuid_pic is not a constructor argument, so it is set afterwards.
    _result.setAlarmUuidPic(getString(_cursor, "alarm_uuid_pic"));
    return _result;
  }

  // firstIndex is 1-based, as SQLite bind indexes are, and the values take consecutive indexes
  // from it.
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

  // Throws if the column is absent from the cursor; a NULL cell becomes null.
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

  // Returns an empty list: every Message column is bound directly as text or an integer, with no
  // type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
