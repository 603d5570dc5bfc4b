/*
 * Reads and writes Error rows in a Room database: single and batch inserts that replace rows on
 * key conflict, a full delete, a lookup of one row by error code, and a row count. Each write runs
 * in its own transaction, which commits only if the statement finishes without throwing. Each read
 * releases its cursor and pooled query in a finally block. The insert adapter, the update adapter
 * and the shared delete statement are built once in the constructor and reused by every call on
 * the same database.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.holosens.data.model.other.Error;

import java.util.Collections;
import java.util.List;

public final class ErrorDao_Impl implements ErrorDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Error> __insertionAdapterOfError;

  /**
   * Binds an Error into an UPDATE OR REPLACE that finds its row by id.
   */
  public final EntityDeletionOrUpdateAdapter<Error> __deletionAdapterOfError;

  /**
   * The DELETE is compiled once and handed out through acquire and release, so every acquire must
   * be paired with a release before the statement can be reused.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ErrorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfError = new EntityInsertionAdapter<Error>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid: an Error with
        // id 0 gets a new row, while one with id 7 replaces row 7 because OR REPLACE deletes the
        // conflicting row before inserting.
        return "INSERT OR REPLACE INTO `Error` (`id`,`error_code_id`,`status`,`error_code`,`error_code_type`,`error_msg`,`error_msg_es`,`error_msg_dev`,`error_code_scenario`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Error value) {
        // Parameter indexes follow the column list in createQuery; string getters that return null
        // are bound as SQL NULL, and the int getters are bound as numbers.
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getErrorCodeId());
        statement.bindLong(3, value.getStatus());
        if (value.getErrorCode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getErrorCode());
        }
        statement.bindLong(5, value.getErrorCodeType());
        if (value.getErrorMsg() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getErrorMsg());
        }
        if (value.getErrorMsgEs() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getErrorMsgEs());
        }
        if (value.getErrorMsgDev() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getErrorMsgDev());
        }
        if (value.getErrorCodeScenario() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getErrorCodeScenario());
        }
      }
    };
    this.__deletionAdapterOfError = new EntityDeletionOrUpdateAdapter<Error>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 9 set every column, id included, and parameter 10 picks the row; OR
        // REPLACE lets the update overwrite a row it would otherwise clash with on a key.
        return "UPDATE OR REPLACE `Error` SET `id` = ?,`error_code_id` = ?,`status` = ?,`error_code` = ?,`error_code_type` = ?,`error_msg` = ?,`error_msg_es` = ?,`error_msg_dev` = ?,`error_code_scenario` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Error value) {
        statement.bindLong(1, value.getId());
        statement.bindLong(2, value.getErrorCodeId());
        statement.bindLong(3, value.getStatus());
        if (value.getErrorCode() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getErrorCode());
        }
        statement.bindLong(5, value.getErrorCodeType());
        if (value.getErrorMsg() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getErrorMsg());
        }
        if (value.getErrorMsgEs() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getErrorMsgEs());
        }
        if (value.getErrorMsgDev() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getErrorMsgDev());
        }
        if (value.getErrorCodeScenario() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getErrorCodeScenario());
        }
        // The same id fills the WHERE clause, so the row keeps its id, and an Error whose id
        // matches no row changes nothing.
        statement.bindLong(10, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Error";
        return _query;
      }
    };
  }

  @Override
  public void insertErrors(final List<Error> errorList) {
    // Room's check that this blocking call is not made from inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction: if any row fails, setTransactionSuccessful is
      // skipped and endTransaction rolls back every row inserted so far.
      __insertionAdapterOfError.insert(errorList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertError(final Error error) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row, which is the newly assigned id when the Error
      // had id 0.
      final long _result = __insertionAdapterOfError.insertAndReturnId(error);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and given back in finally after
    // endTransaction, so it returns to the pool even if the delete throws.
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

  @Override
  public Error getErrorByCode(final String code) {
    final String _sql = "SELECT * FROM Error WHERE error_code = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code is bound as NULL, and error_code = NULL is never true in SQL, so such a call
    // finds no row and returns null.
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before any row is read; a missing column throws
      // here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfErrorCodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfErrorCodeType = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code_type");
      final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg");
      final int _cursorIndexOfErrorMsgEs = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg_es");
      final int _cursorIndexOfErrorMsgDev = CursorUtil.getColumnIndexOrThrow(_cursor, "error_msg_dev");
      final int _cursorIndexOfErrorCodeScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code_scenario");
      final Error _result;
      // Only the first row is read because of limit 1; an empty result gives null rather than an
      // empty Error.
      if(_cursor.moveToFirst()) {
        _result = new Error();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setErrorCodeId(_cursor.getInt(_cursorIndexOfErrorCodeId));
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final String _tmpErrorCode;
        // Each text column is checked with isNull first, so a stored NULL reaches the Error as
        // null.
        if (_cursor.isNull(_cursorIndexOfErrorCode)) {
          _tmpErrorCode = null;
        } else {
          _tmpErrorCode = _cursor.getString(_cursorIndexOfErrorCode);
        }
        _result.setErrorCode(_tmpErrorCode);
        _result.setErrorCodeType(_cursor.getInt(_cursorIndexOfErrorCodeType));
        final String _tmpErrorMsg;
        if (_cursor.isNull(_cursorIndexOfErrorMsg)) {
          _tmpErrorMsg = null;
        } else {
          _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        }
        _result.setErrorMsg(_tmpErrorMsg);
        final String _tmpErrorMsgEs;
        if (_cursor.isNull(_cursorIndexOfErrorMsgEs)) {
          _tmpErrorMsgEs = null;
        } else {
          _tmpErrorMsgEs = _cursor.getString(_cursorIndexOfErrorMsgEs);
        }
        _result.setErrorMsgEs(_tmpErrorMsgEs);
        final String _tmpErrorMsgDev;
        if (_cursor.isNull(_cursorIndexOfErrorMsgDev)) {
          _tmpErrorMsgDev = null;
        } else {
          _tmpErrorMsgDev = _cursor.getString(_cursorIndexOfErrorMsgDev);
        }
        _result.setErrorMsgDev(_tmpErrorMsgDev);
        final String _tmpErrorCodeScenario;
        if (_cursor.isNull(_cursorIndexOfErrorCodeScenario)) {
          _tmpErrorCodeScenario = null;
        } else {
          _tmpErrorCodeScenario = _cursor.getString(_cursorIndexOfErrorCodeScenario);
        }
        _result.setErrorCodeScenario(_tmpErrorCodeScenario);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // This runs whether mapping succeeded or threw, closing the cursor and returning the pooled
      // query for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT(*) FROM Error";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row, so the else branch is only a fallback; an empty table
      // gives 0 through getInt.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The empty list tells Room this DAO needs no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
