/*
 * Runs the account lookup through Room. It binds the id into a pooled statement, runs the query,
 * and maps the first row to an Account. The cursor is closed and the statement released in finally
 * on every path. No type converters are needed.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

/**
 * Reads Account rows through Room.
 */
public final class AccountDao_Impl implements AccountDao {
  public final RoomDatabase database;

  public AccountDao_Impl(RoomDatabase __db) {
    this.database = __db;
  }

  @Override
  public Account findAccountById(final String accountId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Account WHERE account_id = ?", 1);
    // A null id is bound as NULL, and account_id = NULL matches no row in SQL, so null input
    // returns null.
    if (accountId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, accountId);
    }
    // Room rejects this blocking call if it is made inside a suspending transaction.
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // account_id is the primary key, so at most one row can match and only the first is read.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      // A NULL remark stays null in the Account. account_id is read as stored.
      return new Account(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "account_id")),
          _cursor.isNull(_cursorIndexOfRemark) ? null : _cursor.getString(_cursorIndexOfRemark));
    } finally {
      // These run even on the early null return, so the cursor and the pooled statement are never
      // leaked.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
