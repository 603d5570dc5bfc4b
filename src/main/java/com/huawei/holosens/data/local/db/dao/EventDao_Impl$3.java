/*
 * Deletes the rows with a given eventId; SQLite matches table and column names regardless of case.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.SharedSQLiteStatement;

class EventDao_Impl$3 extends SharedSQLiteStatement {
  protected EventDao_Impl$3() {
    super(null);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM event WHERE eventid = ?";
    return _query;
  }
}
