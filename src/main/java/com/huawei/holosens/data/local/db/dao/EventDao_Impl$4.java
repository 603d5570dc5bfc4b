/*
 * Deletes every row of the Event table; SQLite ignores the case of the table name.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.SharedSQLiteStatement;

class EventDao_Impl$4 extends SharedSQLiteStatement {
  protected EventDao_Impl$4() {
    super(null);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM event";
    return _query;
  }
}
