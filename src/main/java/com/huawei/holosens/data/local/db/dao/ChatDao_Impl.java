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

import java.util.Collections;
import java.util.List;

public final class ChatDao_Impl implements ChatDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<Chat> insertOrReplaceAdapter;

  public final EntityInsertionAdapter<Chat> insertOrIgnoreAdapter;

  public final EntityDeletionOrUpdateAdapter<Chat> updateAdapter;

  public final SharedSQLiteStatement deleteByItemStatement;

  public final SharedSQLiteStatement resetUnreadStatement;

  public final SharedSQLiteStatement refreshUnreadCountStatement;

  public final SharedSQLiteStatement deleteChatsWithoutChannelStatement;

  public final SharedSQLiteStatement clearUnreadStatement;

  public final SharedSQLiteStatement refreshTopStatement;

  public final SharedSQLiteStatement deleteChatsWithoutClusterStatement;

  public final SharedSQLiteStatement deleteExpiredStatement;

  public final SharedSQLiteStatement setUpgradeTopStatement;

  public ChatDao_Impl(RoomDatabase __db) {
    this.database = __db;
    this.insertOrReplaceAdapter = new EntityInsertionAdapter<Chat>(__db) {
      @Override
      public String createQuery() {
        // Binding 0 as the id makes nullif turn it into NULL, so SQLite assigns a fresh rowid; any
        // other id replaces the row that already holds it.
        return "INSERT OR REPLACE INTO `Chat` (`id`,`itemId`,`type`,`img_url`,`title`,`time`,`subtitle`,`unread_amount`,`is_top`,`is_do_not_disturb`,`system_msg_type`,`channel_amount`,`device_title`,`storage_card_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat entity) {
        stmt.bindLong(1, entity.getId());
        if (entity.getItemId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getItemId());
        }
        stmt.bindLong(3, entity.getType());
        if (entity.getImgUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getImgUrl());
        }
        if (entity.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getTitle());
        }
        if (entity.getTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getTime());
        }
        if (entity.getSubtitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getSubtitle());
        }
        stmt.bindLong(8, entity.getUnreadAmount());
        // Booleans are stored as 0 or 1 because SQLite has no boolean type.
        final int _tmp = entity.isTop() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1 = entity.isDonotDisturb() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        stmt.bindLong(11, entity.getSystemMsgType());
        stmt.bindLong(12, entity.getChannelAmount());
        if (entity.getDeviceTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, entity.getDeviceTitle());
        }
        stmt.bindLong(14, entity.getStorageCardStatus());
      }
    };
    this.insertOrIgnoreAdapter = new EntityInsertionAdapter<Chat>(__db) {
      @Override
      public String createQuery() {
        // Same nullif trick for id 0; a row that clashes on a unique key is skipped silently
        // instead of replacing the stored one.
        return "INSERT OR IGNORE INTO `Chat` (`id`,`itemId`,`type`,`img_url`,`title`,`time`,`subtitle`,`unread_amount`,`is_top`,`is_do_not_disturb`,`system_msg_type`,`channel_amount`,`device_title`,`storage_card_status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat entity) {
        stmt.bindLong(1, entity.getId());
        if (entity.getItemId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getItemId());
        }
        stmt.bindLong(3, entity.getType());
        if (entity.getImgUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getImgUrl());
        }
        if (entity.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getTitle());
        }
        if (entity.getTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getTime());
        }
        if (entity.getSubtitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getSubtitle());
        }
        stmt.bindLong(8, entity.getUnreadAmount());
        final int _tmp = entity.isTop() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1 = entity.isDonotDisturb() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        stmt.bindLong(11, entity.getSystemMsgType());
        stmt.bindLong(12, entity.getChannelAmount());
        if (entity.getDeviceTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, entity.getDeviceTitle());
        }
        stmt.bindLong(14, entity.getStorageCardStatus());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Chat>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, once as the new value and once in the WHERE clause, so the row is
        // matched by its current id.
        return "UPDATE OR ABORT `Chat` SET `id` = ?,`itemId` = ?,`type` = ?,`img_url` = ?,`title` = ?,`time` = ?,`subtitle` = ?,`unread_amount` = ?,`is_top` = ?,`is_do_not_disturb` = ?,`system_msg_type` = ?,`channel_amount` = ?,`device_title` = ?,`storage_card_status` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chat entity) {
        stmt.bindLong(1, entity.getId());
        if (entity.getItemId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getItemId());
        }
        stmt.bindLong(3, entity.getType());
        if (entity.getImgUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getImgUrl());
        }
        if (entity.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getTitle());
        }
        if (entity.getTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, entity.getTime());
        }
        if (entity.getSubtitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, entity.getSubtitle());
        }
        stmt.bindLong(8, entity.getUnreadAmount());
        final int _tmp = entity.isTop() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1 = entity.isDonotDisturb() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        stmt.bindLong(11, entity.getSystemMsgType());
        stmt.bindLong(12, entity.getChannelAmount());
        if (entity.getDeviceTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, entity.getDeviceTitle());
        }
        stmt.bindLong(14, entity.getStorageCardStatus());
        // Slot 15 feeds the WHERE clause; removing it leaves the placeholder unbound, and a NULL
        // id matches no row.
        stmt.bindLong(15, entity.getId());
      }
    };
    this.deleteByItemStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat WHERE itemid = ? AND type = ?";
        return _query;
      }
    };
    this.resetUnreadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // -1 is written here, unlike the 0 used by clearUnreadStatement, so callers can tell this
        // state apart from "no unread".
        final String _query = "UPDATE Chat SET unread_amount = -1 WHERE type = ? AND itemId = ?";
        return _query;
      }
    };
    this.refreshUnreadCountStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only type 0 rows are recounted; each one gets the count of its messages with state 0, so
        // a chat with no matching messages gets 0.
        final String _query = "UPDATE chat SET unread_amount = (SELECT COUNT(*) FROM Message WHERE device_channel_id = chat.itemId AND state = 0) WHERE type = 0";
        return _query;
      }
    };
    this.deleteChatsWithoutChannelStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // If any channel row has a NULL device_channel_id, NOT IN yields NULL for every chat and
        // nothing is deleted.
        final String _query = "DELETE FROM chat WHERE type = 0 AND itemId NOT IN (SELECT device_channel_id FROM channel)";
        return _query;
      }
    };
    this.clearUnreadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CHAT SET unread_amount = 0";
        return _query;
      }
    };
    this.refreshTopStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A chat with no matching channel gets NULL from the subquery, which falls to ELSE and
        // clears is_top.
        final String _query = "UPDATE chat SET is_top = CASE WHEN (SELECT is_top FROM Channel WHERE device_channel_id = chat.itemId) = 1 THEN 1 ELSE 0 END WHERE type = 0";
        return _query;
      }
    };
    this.deleteChatsWithoutClusterStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Type 0 chats need a Channel row and type 1 chats need a Cluster row; other types are
        // never deleted here.
        final String _query = "DELETE FROM Chat WHERE (type = 0 AND (SELECT COUNT(*) FROM Channel WHERE device_channel_id = chat.itemId) = 0) OR (type = 1 AND (SELECT COUNT(*) FROM CLUSTER WHERE cluster_id = chat.itemId) = 0)";
        return _query;
      }
    };
    this.deleteExpiredStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both sides go through datetime(), so time strings must be in a format SQLite parses;
        // rows whose time does not parse give NULL and are kept.
        final String _query = "DELETE FROM Chat WHERE datetime(time) < datetime(?)";
        return _query;
      }
    };
    this.setUpgradeTopStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Touches only the row whose itemId is the literal 'upgrade'; if that row is absent,
        // nothing changes.
        final String _query = "UPDATE chat set is_top = ? WHERE itemId = 'upgrade'";
        return _query;
      }
    };
  }

  // Gives the query callables access to the database.
  public static RoomDatabase getDatabase(ChatDao_Impl impl) {
    return impl.database;
  }

  @Override
  public long insertChat(final Chat chat) {
    this.database.assertNotSuspendingTransaction();
    long _result;
    this.database.beginTransaction();
    try {
      _result = this.insertOrReplaceAdapter.insertAndReturnId(chat);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void update(final Chat chat) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.updateAdapter.handle(chat);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public Chat queryChat(final String itemId, final int type) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat WHERE itemId = ? AND type = ?", 2);
    if (itemId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, itemId);
    }
    _statement.bindLong(2, type);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final Chat _result = new Chat(getString(_cursor, "itemId"), getInt(_cursor, "type"), getString(_cursor, "img_url"),
          getString(_cursor, "title"), getString(_cursor, "time"), getString(_cursor, "subtitle"),
          getInt(_cursor, "unread_amount"), getInt(_cursor, "is_top") != 0, getInt(_cursor, "is_do_not_disturb") != 0,
          getInt(_cursor, "system_msg_type"), getInt(_cursor, "channel_amount"), getString(_cursor, "device_title"));
      _result.setId(getInt(_cursor, "id"));
      _result.setStorageCardStatus(getInt(_cursor, "storage_card_status"));
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Integer> loadLiveByIdAndType(final String itemId, final int type) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM chat WHERE itemId = ? AND type = ?", 2);
    if (itemId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, itemId);
    }
    _statement.bindLong(2, type);
    final ChatDao_IntQuery _query = new ChatDao_IntQuery();
    _query.query = _statement;
    _query.daoImpl = this;
    return this.database.getInvalidationTracker().createLiveData(new String[] {"chat"}, false, _query);
  }

  private static String getString(Cursor cursor, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  private static int getInt(Cursor cursor, String column) {
    return cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, column));
  }

  @Override
  public void updateStatus(final String itemId, final int type) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.resetUnreadStatement.acquire();
    _stmt.bindLong(1, type);
    if (itemId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, itemId);
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.resetUnreadStatement.release(_stmt);
    }
  }

  @Override
  public void insertChats(final List<Chat> chats) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertOrIgnoreAdapter.insert(chats);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteOrphanDeviceChats() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteChatsWithoutChannelStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteChatsWithoutChannelStatement.release(_stmt);
    }
  }

  @Override
  public void updateUnreadForDevices() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.refreshUnreadCountStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.refreshUnreadCountStatement.release(_stmt);
    }
  }

  @Override
  public void updateUnreadForSystemAlarms(final List<String> ids) {
    this.database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE chat set unread_amount = (SELECT COUNT(*) FROM MESSAGE WHERE event_type IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND STATE = 0) WHERE type = 2");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are 1-based and bound in list order; null entries bind NULL, which IN never
    // matches.
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int deleteByItemIdAndType(final String itemId, final int type) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteByItemStatement.acquire();
    int _argIndex = 1;
    if (itemId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, itemId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, type);
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      this.deleteByItemStatement.release(_stmt);
    }
  }


  @Override
  public void updateTopFromChannel() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.refreshTopStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.refreshTopStatement.release(_stmt);
    }
  }

  @Override
  public void deleteStaleChats() {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteChatsWithoutClusterStatement.acquire();
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteChatsWithoutClusterStatement.release(_stmt);
    }
  }

  @Override
  public void deleteBefore(final String time) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteExpiredStatement.acquire();
    int _argIndex = 1;
    if (time == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, time);
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteExpiredStatement.release(_stmt);
    }
  }

  @Override
  public void updateTimeFromMessages(final List<String> ids) {
    this.database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The same id list appears in two subqueries, so the list is bound twice.
    _stringBuilder.append("UPDATE chat SET time =  CASE WHEN (SELECT time FROM Message WHERE device_channel_id = chat.itemId AND event_type NOT IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")  ORDER BY TIME DESC LIMIT 1) > chat.time OR chat.time IS NULL then  (SELECT time FROM Message WHERE device_channel_id = chat.itemId AND event_type NOT IN (");
    final int _inputSize_1 = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") ORDER BY TIME DESC LIMIT 1) ELSE chat.time END WHERE type = 0");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The second set of placeholders starts after the first; with 3 ids, the first binds 1 to 3
    // and the second 4 to 6.
    int _argIndex_1 = 1 + _inputSize;
    for (String _item_1 : ids) {
      if (_item_1 == null) {
        _stmt.bindNull(_argIndex_1);
      } else {
        _stmt.bindString(_argIndex_1, _item_1);
      }
      _argIndex_1++;
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void setUpgradeTop(final boolean top) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.setUpgradeTopStatement.acquire();
    int _argIndex = 1;
    final int _tmp = top ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.setUpgradeTopStatement.release(_stmt);
    }
  }

  @Override
  public void updateUpgradeTime(final List<String> eventTypes) {
    this.database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE chat set time = (Select time FROM message WHERE event_type IN (");
    final int _inputSize = eventTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY datetime(time) DESC LIMIT 1) WHERE itemId = 'upgrade'");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : eventTypes) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * No type converters are needed by this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
