/*
 * Clears the LocalAlarmType table and bulk-inserts alarm type strings into its alarm_type column
 * through a RoomDatabase. Each write first checks it is not inside a suspending transaction,
 * compiles a statement, runs it inside a transaction and closes the statement in finally.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class LocalAlarmTypeDao_Impl implements LocalAlarmTypeDao {
  private final RoomDatabase __db;

  public LocalAlarmTypeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM LocalAlarmType");
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Ends the transaction before closing the statement; it commits only if
      // setTransactionSuccessful was reached.
      closeStatement(_stmt);
    }
  }

  @Override
  public void insertAll(List<String> alarmTypes) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __db.compileStatement("INSERT INTO `LocalAlarmType` (`alarm_type`) VALUES (?)");
    __db.beginTransaction();
    try {
      // One reused statement and one transaction cover the whole list, so an exception on any row
      // rolls back the rows already inserted, and an empty list commits nothing.
      for (String alarmType : alarmTypes) {
        if (alarmType == null) {
          // Null elements become SQL NULL rows instead of failing.
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, alarmType);
        }
        _stmt.executeInsert();
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      closeStatement(_stmt);
    }
  }

  /**
   * Swallowing the IOException keeps a close failure from replacing an exception already thrown in
   * the try block.
   */
  private static void closeStatement(SupportSQLiteStatement stmt) {
    try {
      stmt.close();
    } catch (IOException ignored) {
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
