/*
 * Implements OperationDao on a RoomDatabase. Writes go through an insertion adapter, a deletion
 * adapter and three shared delete statements, all built once in the constructor. Each read binds
 * its arguments into a pooled RoomSQLiteQuery. The list reads all pass through queryOperations,
 * which runs the query, turns each row into an Operation with readOperations, then closes the
 * cursor and releases the query. load wraps the same row reader in a LiveData that reruns whenever
 * the Operation table changes. Every write runs in its own transaction, which is marked successful
 * only if the statement returns without throwing.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps Operation entities to the Operation table through Room.
 */
public final class OperationDao_Impl implements OperationDao {
  /**
   * The database that every statement runs against; its invalidation tracker also drives the
   * LiveData that load returns.
   */
  public final RoomDatabase database;

  /**
   * Built once and reused by every insert; bind fills the ten placeholders of its statement from
   * an Operation.
   */
  public final EntityInsertionAdapter<Operation> insertionAdapterOfOperation;

  public final EntityDeletionOrUpdateAdapter<Operation> deletionAdapterOfOperation;

  public final SharedSQLiteStatement preparedStmtOfDeleteByOriginId;

  public final SharedSQLiteStatement preparedStmtOfDeleteByClusterId;

  public final SharedSQLiteStatement preparedStmtOfDeleteBefore;

  public OperationDao_Impl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapterOfOperation = new EntityInsertionAdapter<Operation>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an id of 0 as NULL and stores any other id as given. INSERT OR ABORT
        // makes a constraint clash throw instead of overwriting the existing row.
        return "INSERT OR ABORT INTO `Operation` (`id`,`ops_type`,`ops_title`,`ops_obj`,`ops_detail`,`origin_type`,`origin_id`,`pic_url`,`time`,`is_saved`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Operation value) {
        // Positions 1 to 10 must follow the column list in createQuery exactly. A shift would
        // store values in the wrong columns.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getOps_type());
        bindString(stmt, 3, value.getOps_title());
        bindString(stmt, 4, value.getOps_obj());
        bindString(stmt, 5, value.getOps_detail());
        stmt.bindLong(6, value.getOrigin_type());
        bindString(stmt, 7, value.getOrigin_id());
        bindString(stmt, 8, value.getPic_url());
        bindString(stmt, 9, value.getTime());
        bindString(stmt, 10, value.getIs_saved());
      }
    };
    // Matches the row by id alone, so the other fields of the passed Operation do not affect which
    // row is deleted.
    this.deletionAdapterOfOperation = new EntityDeletionOrUpdateAdapter<Operation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Operation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Operation value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Shared statements are compiled once and lent out by acquire and release in executeShared, so
    // each delete does not prepare its SQL again.
    this.preparedStmtOfDeleteByOriginId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Operation WHERE origin_id = ? AND origin_type = ?";
      }
    };
    this.preparedStmtOfDeleteByClusterId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Origin type 1 is fixed in the SQL, so only the cluster id is bound, at position 1.
        return "DELETE FROM Operation WHERE origin_type = 1 AND origin_id = ?";
      }
    };
    this.preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Operation WHERE time < ?";
      }
    };
  }

  /**
   * A null goes through bindNull, because a null string cannot be handed to bindString.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /** Reads every row of the cursor into an Operation. */
  private static List<Operation> readOperations(Cursor _cursor) {
    // Column positions are looked up once by name, so SELECT * works whatever the table's column
    // order. A missing column throws IllegalArgumentException.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfOpsType = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_type");
    final int _cursorIndexOfOpsTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_title");
    final int _cursorIndexOfOpsObj = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_obj");
    final int _cursorIndexOfOpsDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "ops_detail");
    final int _cursorIndexOfOriginType = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_type");
    final int _cursorIndexOfOriginId = CursorUtil.getColumnIndexOrThrow(_cursor, "origin_id");
    final int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
    final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "is_saved");
    // An empty cursor gives an empty list, never null.
    final List<Operation> _result = new ArrayList<Operation>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final Operation _item = new Operation();
      _item.setId(_cursor.getInt(_cursorIndexOfId));
      _item.setOps_type(_cursor.getInt(_cursorIndexOfOpsType));
      // Each text column is tested with isNull first, so an SQL NULL becomes a Java null.
      _item.setOps_title(_cursor.isNull(_cursorIndexOfOpsTitle) ? null : _cursor.getString(_cursorIndexOfOpsTitle));
      _item.setOps_obj(_cursor.isNull(_cursorIndexOfOpsObj) ? null : _cursor.getString(_cursorIndexOfOpsObj));
      _item.setOps_detail(_cursor.isNull(_cursorIndexOfOpsDetail) ? null : _cursor.getString(_cursorIndexOfOpsDetail));
      _item.setOrigin_type(_cursor.getInt(_cursorIndexOfOriginType));
      _item.setOrigin_id(_cursor.isNull(_cursorIndexOfOriginId) ? null : _cursor.getString(_cursorIndexOfOriginId));
      _item.setPic_url(_cursor.isNull(_cursorIndexOfPicUrl) ? null : _cursor.getString(_cursorIndexOfPicUrl));
      _item.setTime(_cursor.isNull(_cursorIndexOfTime) ? null : _cursor.getString(_cursorIndexOfTime));
      _item.setIs_saved(_cursor.isNull(_cursorIndexOfIsSaved) ? null : _cursor.getString(_cursorIndexOfIsSaved));
      _result.add(_item);
    }
    return _result;
  }

  /** Runs the query, reads its rows and releases it. */
  private List<Operation> queryOperations(RoomSQLiteQuery _statement) {
    // Room's guard against running this blocking read inside a suspending transaction.
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      return readOperations(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** A query whose first two arguments are the origin id and type. */
  private static RoomSQLiteQuery originQuery(String sql, int argCount, String originId, int originType) {
    // argCount is the total number of placeholders. The caller binds its own arguments from
    // position 3 on; for example, search passes 5 and binds 3 to 5.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, argCount);
    if (originId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, originId);
    }
    _statement.bindLong(2, originType);
    return _statement;
  }

  /**
   * The same null handling as the statement version, here for pooled read queries.
   */
  private static void bindString(RoomSQLiteQuery statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public void insert(final Operation operation) {
    this.database.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    this.database.beginTransaction();
    try {
      this.insertionAdapterOfOperation.insert(operation);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int delete(final Operation operation) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle returns how many rows it deleted: 1 when a row had this id, otherwise 0.
      final int _total = this.deletionAdapterOfOperation.handle(operation);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public LiveData<Operation> load(final String time, final int originType, final String originId) {
    // Arguments are bound in the order of the WHERE clause: time, then origin type, then origin
    // id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Operation WHERE time = ? AND origin_type = ? AND origin_id = ? LIMIT 1", 3);
    bindString(_statement, 1, time);
    _statement.bindLong(2, originType);
    bindString(_statement, 3, originId);
    // The Callable runs again on every change to the Operation table. It yields the first matching
    // row, or null when none matches, so observers see null for a missing record.
    return this.database.getInvalidationTracker().createLiveData(new String[] {"Operation"}, false, new Callable<Operation>() {
      @Override
      public Operation call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<Operation> _rows = readOperations(_cursor);
          return _rows.isEmpty() ? null : _rows.get(0);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is kept for the reruns and released only when the Callable is
        // finalized.
        _statement.release();
      }
    });
  }

  @Override
  public List<Operation> loadBefore(final String originId, final int originType, final String time, final int limit) {
    // originQuery binds positions 1 and 2; time and limit follow at 3 and 4. With limit 20, this
    // returns the 20 newest rows strictly older than time, compared as text.
    final RoomSQLiteQuery _statement = originQuery("SELECT * FROM Operation WHERE origin_id = ? AND origin_type = ? AND time < ? ORDER BY time DESC LIMIT ?", 4, originId, originType);
    bindString(_statement, 3, time);
    _statement.bindLong(4, limit);
    return queryOperations(_statement);
  }

  @Override
  public List<Operation> loadAfter(final String originId, final int originType, final String time, final int limit) {
    // Rows strictly newer than time, oldest first, so a page continues forward from the given
    // time.
    final RoomSQLiteQuery _statement = originQuery("SELECT * FROM Operation WHERE origin_id = ? AND origin_type = ? AND time > ? ORDER BY time ASC LIMIT ?", 4, originId, originType);
    bindString(_statement, 3, time);
    _statement.bindLong(4, limit);
    return queryOperations(_statement);
  }

  @Override
  public List<Operation> loadBetween(final String originId, final int originType, final String fromTime, final String toTime) {
    // Both ends are inclusive. A null bound is bound as NULL, and a comparison with NULL matches
    // no row.
    final RoomSQLiteQuery _statement = originQuery("SELECT * FROM Operation WHERE origin_id = ? AND origin_type = ? AND time >= ? AND time <= ? ORDER BY time ASC", 4, originId, originType);
    bindString(_statement, 3, fromTime);
    bindString(_statement, 4, toTime);
    return queryOperations(_statement);
  }

  @Override
  public List<Operation> search(final String originId, final int originType, final String keyword) {
    // Each placeholder needs its own binding, so the keyword is bound three times, once per
    // searched column. A null keyword makes each concatenated pattern NULL, so no row matches.
    final RoomSQLiteQuery _statement = originQuery("SELECT * FROM Operation WHERE origin_id = ? AND origin_type = ? AND (ops_title LIKE '%'||?||'%' ESCAPE '/' OR ops_obj LIKE '%'||?||'%' ESCAPE '/' OR ops_detail LIKE '%'||?||'%' ESCAPE '/') ORDER BY time ASC", 5, originId, originType);
    bindString(_statement, 3, keyword);
    bindString(_statement, 4, keyword);
    bindString(_statement, 5, keyword);
    return queryOperations(_statement);
  }

  /** Binds the arguments to the shared statement, runs it and hands it back. */
  private int executeShared(SharedSQLiteStatement shared, String first, Integer second) {
    // second is optional: a null leaves position 2 unbound, which suits the two statements that
    // have a single placeholder.
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = shared.acquire();
    bindString(_stmt, 1, first);
    if (second != null) {
      _stmt.bindLong(2, second);
    }
    this.database.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      // The statement goes back to the shared holder after the transaction ends, even when the
      // delete throws.
      shared.release(_stmt);
    }
  }

  @Override
  public int deleteByOriginId(final String originId, final int originType) {
    // originType is boxed to an Integer and bound at position 2.
    return executeShared(this.preparedStmtOfDeleteByOriginId, originId, originType);
  }

  @Override
  public int deleteByClusterId(final String clusterId) {
    return executeShared(this.preparedStmtOfDeleteByClusterId, clusterId, null);
  }

  @Override
  public int deleteBefore(final String time) {
    // Rows are compared by text, so time must be in the same text form as the stored times for the
    // cutoff to be correct.
    return executeShared(this.preparedStmtOfDeleteBefore, time, null);
  }

  /**
   * Returns an empty list; every column bound and read here is a plain int or String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
