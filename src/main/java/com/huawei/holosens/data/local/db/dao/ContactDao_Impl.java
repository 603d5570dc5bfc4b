/*
 * Implements the ContactDao contract on top of Room for the Contact table. The constructor builds
 * one insert adapter, one update adapter and three reusable SQL statements, all tied to the same
 * RoomDatabase. Each write method first checks that it is not inside a suspending transaction,
 * then wraps its adapter or statement call in begin, setTransactionSuccessful and end, so an
 * exception rolls the change back. loadAll reads every row through a cursor, rebuilds Contact
 * objects column by column, and closes the cursor and releases the pooled query in a finally
 * block.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps Contact entities to the Contact table through Room: the insert and update adapters and the
 * shared statements for deleting and updating by contact_id.
 */
public final class ContactDao_Impl implements ContactDao {
  /**
   * Every adapter, statement, transaction and query in this class goes through this one database.
   */
  public final RoomDatabase database;

  public final EntityInsertionAdapter<Contact> insertionAdapterOfContact;

  public final EntityDeletionOrUpdateAdapter<Contact> updateAdapterOfContact;

  public final SharedSQLiteStatement preparedStmtOfDeleteAll;

  public final SharedSQLiteStatement preparedStmtOfDeleteByContactId;

  public final SharedSQLiteStatement preparedStmtOfUpdateContact;

  public ContactDao_Impl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapterOfContact = new EntityInsertionAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
          // INSERT OR REPLACE overwrites a row that clashes on a key or unique constraint.
          // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new row id. For example, a
          // contact with id 0 gets a fresh id, while one with id 7 replaces row 7.
          return "INSERT OR REPLACE INTO `Contact` (`id`,`contact_id`,`thumb_url`,`contact_name`,`tel_number`,`category`,`remark`,`selected`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
          // Parameter indices follow the column order in createQuery. Nullable strings go through
          // bindNull, because the statement API takes null only through bindNull.
          stmt.bindLong(1, value.getId());
          if (value.getContactId() == null) {
              stmt.bindNull(2);
          } else {
              stmt.bindString(2, value.getContactId());
          }
          if (value.getThumbUrl() == null) {
              stmt.bindNull(3);
          } else {
              stmt.bindString(3, value.getThumbUrl());
          }
          if (value.getContatctName() == null) {
              stmt.bindNull(4);
          } else {
              stmt.bindString(4, value.getContatctName());
          }
          if (value.getTelNumber() == null) {
              stmt.bindNull(5);
          } else {
              stmt.bindString(5, value.getTelNumber());
          }
          if (value.getCategory() == null) {
              stmt.bindNull(6);
          } else {
              stmt.bindString(6, value.getCategory());
          }
          if (value.getRemark() == null) {
              stmt.bindNull(7);
          } else {
              stmt.bindString(7, value.getRemark());
          }
          // SQLite has no boolean type, so selected is stored as 1 or 0.
          stmt.bindLong(8, (long) (value.isSelected() ? 1 : 0));
      }
    };
    this.updateAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
          // The row is matched by its id in the WHERE clause, and every column is rewritten,
          // including id itself.
          return "UPDATE OR ABORT `Contact` SET `id` = ?,`contact_id` = ?,`thumb_url` = ?,`contact_name` = ?,`tel_number` = ?,`category` = ?,`remark` = ?,`selected` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
          stmt.bindLong(1, value.getId());
          if (value.getContactId() == null) {
              stmt.bindNull(2);
          } else {
              stmt.bindString(2, value.getContactId());
          }
          if (value.getThumbUrl() == null) {
              stmt.bindNull(3);
          } else {
              stmt.bindString(3, value.getThumbUrl());
          }
          if (value.getContatctName() == null) {
              stmt.bindNull(4);
          } else {
              stmt.bindString(4, value.getContatctName());
          }
          if (value.getTelNumber() == null) {
              stmt.bindNull(5);
          } else {
              stmt.bindString(5, value.getTelNumber());
          }
          if (value.getCategory() == null) {
              stmt.bindNull(6);
          } else {
              stmt.bindString(6, value.getCategory());
          }
          if (value.getRemark() == null) {
              stmt.bindNull(7);
          } else {
              stmt.bindString(7, value.getRemark());
          }
          stmt.bindLong(8, (long) (value.isSelected() ? 1 : 0));
          // Parameter 9 is the WHERE id and comes from the same getId() as parameter 1, so the row
          // keeps its id.
          stmt.bindLong(9, value.getId());
      }
    };
    // Shared statements are compiled once and handed out through acquire and release; every
    // acquire must be paired with a release.
    this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
          return "DELETE FROM contact";
      }
    };
    this.preparedStmtOfDeleteByContactId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
          return "DELETE FROM contact WHERE contact_id = ?";
      }
    };
    this.preparedStmtOfUpdateContact = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
          // Matches by contact_id rather than id, and leaves id, contact_id and category as they
          // are.
          return "UPDATE contact SET contact_name = ? ,  tel_number = ? , thumb_url = ? , remark = ? , selected = ? WHERE contact_id = ?";
      }
    };
  }

  @Override
  public void insert(final Contact contact) {
    // Fails fast if this blocking call is made inside a suspending transaction.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapterOfContact.insert(contact);
      this.database.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful was not reached, endTransaction rolls the insert back.
      this.database.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<Contact> contacts) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The whole list goes in one transaction: either every contact is written or, on an
      // exception, none is.
      this.insertionAdapterOfContact.insert(contacts);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int deleteByContactId(final String contactId) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.preparedStmtOfDeleteByContactId.acquire();
    // A null id binds SQL NULL. Since contact_id = NULL is never true in SQL, nothing is deleted
    // and 0 is returned.
    if (contactId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, contactId);
    }
    this.database.beginTransaction();
    try {
      // Returns the number of rows removed; for example, 2 if two rows share that contact_id.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      // The statement goes back to the pool only after the transaction has ended, and this happens
      // even when the delete throws.
      this.preparedStmtOfDeleteByContactId.release(_stmt);
    }
  }

  @Override
  public List<Contact> loadAll() {
    // The 0 is the number of bind arguments; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contact", 0);
    this.database.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Column indices are looked up once by name before the loop. getColumnIndexOrThrow throws if
      // a column is missing instead of reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
      final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_url");
      final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_name");
      final int _cursorIndexOfTelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "tel_number");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      // Presized to the row count; an empty table gives an empty list, never null.
      final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The constructor takes every column except id, which is set afterwards from the id
        // column.
        final Contact _item = new Contact(getString(_cursor, _cursorIndexOfContactId), getString(_cursor, _cursorIndexOfThumbUrl),
            getString(_cursor, _cursorIndexOfContactName), getString(_cursor, _cursorIndexOfTelNumber),
            getString(_cursor, _cursorIndexOfCategory), getString(_cursor, _cursorIndexOfRemark),
            _cursor.getInt(_cursorIndexOfSelected) != 0);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads a nullable text column so that SQL NULL comes back as Java null.
   */
  private static String getString(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  /**
   * Returns an empty list, so this DAO declares no type converters of its own.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
