/*
 * Room implementation of PreferenceDao. It writes one row in its own transaction and reads back a
 * single value column by key, while the typed defaults stay in the parent class.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Maps Preference entities to the Preference table through Room.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PreferenceDao_Impl extends PreferenceDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Preference> __insertionAdapterOfPreference;

  public PreferenceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPreference = new EntityInsertionAdapter<Preference>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes any row with the same key before writing, matching the REPLACE
        // strategy declared on insertPreference.
        return "INSERT OR REPLACE INTO `Preference` (`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Preference value) {
        // The key is bound directly because it is declared @NonNull; a null value is stored as
        // NULL.
        stmt.bindString(1, value.getKey());
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
  }

  @Override
  public void insertPreference(final Preference preference) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, the transaction is not marked successful and endTransaction rolls it
      // back.
      __insertionAdapterOfPreference.insert(preference);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getValue(final String key) {
    final String _sql = "SELECT value FROM Preference WHERE `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (key == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // moveToFirst is false when no row has the key. That case and a stored NULL value both
      // return null, which the typed getters turn into "", false or 0.
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        return _cursor.getString(0);
      }
      return null;
    } finally {
      _cursor.close();
      // The cursor is closed and the pooled query released even if the read throws.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
