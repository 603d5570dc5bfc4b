/*
 * Buffers tracked events in SQLite. insertAll writes a batch in one transaction, getAll reads
 * every stored row back into EventTrack objects, and deleteAll clears the table. The insert
 * adapter and the delete statement are nested classes, built once in the constructor and reused on
 * every call against the same database.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps EventTrack entities to the EventTrack table through Room.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventTrackDao_Impl implements EventTrackDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EventTrack> __insertionAdapterOfEventTrack;

  // Compiled once and handed out through acquire and release, so deleteAll must always give it
  // back.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EventTrackDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventTrack = new InsertionAdapter(__db);
    this.__preparedStmtOfDeleteAll = new DeleteAllStatement(__db);
  }

  @Override
  public void insertAll(final List<EventTrack> events) {
    // Room's check that this blocking call is not made inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in one transaction: if any insert throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back the whole batch; an empty list writes nothing.
      __insertionAdapterOfEventTrack.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EventTrack> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM EventTrack", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column names are resolved to indexes once; a missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTrackType = CursorUtil.getColumnIndexOrThrow(_cursor, "track_type");
      final int _cursorIndexOfTrackPage = CursorUtil.getColumnIndexOrThrow(_cursor, "track_page");
      final int _cursorIndexOfTrackView = CursorUtil.getColumnIndexOrThrow(_cursor, "track_view");
      final int _cursorIndexOfTrackMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "track_method");
      final int _cursorIndexOfTrackEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "track_event");
      final int _cursorIndexOfTrackKey = CursorUtil.getColumnIndexOrThrow(_cursor, "track_key");
      final int _cursorIndexOfTrackValue = CursorUtil.getColumnIndexOrThrow(_cursor, "track_value");
      final int _cursorIndexOfTrackTime = CursorUtil.getColumnIndexOrThrow(_cursor, "track_time");
      // The list is sized from the row count, and an empty table gives an empty list, never null.
      final List<EventTrack> _result = new ArrayList<EventTrack>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventTrack _item = new EventTrack();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        // Text columns stored as NULL stay null on the object instead of being read through
        // getString.
        _item.setTrackType(_cursor.isNull(_cursorIndexOfTrackType) ? null : _cursor.getString(_cursorIndexOfTrackType));
        _item.setTrackPage(_cursor.isNull(_cursorIndexOfTrackPage) ? null : _cursor.getString(_cursorIndexOfTrackPage));
        _item.setTrackView(_cursor.isNull(_cursorIndexOfTrackView) ? null : _cursor.getString(_cursorIndexOfTrackView));
        _item.setTrackMethod(_cursor.isNull(_cursorIndexOfTrackMethod) ? null : _cursor.getString(_cursorIndexOfTrackMethod));
        _item.setTrackEvent(_cursor.isNull(_cursorIndexOfTrackEvent) ? null : _cursor.getString(_cursorIndexOfTrackEvent));
        _item.setTrackKey(_cursor.isNull(_cursorIndexOfTrackKey) ? null : _cursor.getString(_cursorIndexOfTrackKey));
        _item.setTrackValue(_cursor.isNull(_cursorIndexOfTrackValue) ? null : _cursor.getString(_cursorIndexOfTrackValue));
        _item.setTrackTime(_cursor.isNull(_cursorIndexOfTrackTime) ? null : _cursor.getString(_cursorIndexOfTrackTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether mapping finished or threw, closing the cursor and returning the pooled query.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Taken before the transaction and released in finally after endTransaction, so the statement
    // returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // The empty list tells Room this DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Binds an EventTrack into an INSERT OR REPLACE; nullif(?, 0) turns an id of 0 into NULL so
  // SQLite assigns a new id.
  private static final class InsertionAdapter extends EntityInsertionAdapter<EventTrack> {
    InsertionAdapter(RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      return "INSERT OR REPLACE INTO `EventTrack` (`id`,`track_type`,`track_page`,`track_view`,`track_method`,`track_event`,`track_key`,`track_value`,`track_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, EventTrack value) {
      stmt.bindLong(1, value.getId());
      // Array order must match the column list: texts[i] is bound to parameter i + 2, so trackType
      // at index 0 goes to 2 and trackTime at index 7 goes to 9, after id at 1.
      String[] texts = {value.getTrackType(), value.getTrackPage(), value.getTrackView(), value.getTrackMethod(),
          value.getTrackEvent(), value.getTrackKey(), value.getTrackValue(), value.getTrackTime()};
      for (int i = 0; i < texts.length; i++) {
        if (texts[i] == null) {
          stmt.bindNull(i + 2);
        } else {
          stmt.bindString(i + 2, texts[i]);
        }
      }
    }
  }

  // Holds the DELETE that clears the whole table, shared through the pool that deleteAll uses.
  private static final class DeleteAllStatement extends SharedSQLiteStatement {
    DeleteAllStatement(RoomDatabase database) {
      super(database);
    }

    @Override
    public String createQuery() {
      return "DELETE FROM EventTrack";
    }
  }
}
