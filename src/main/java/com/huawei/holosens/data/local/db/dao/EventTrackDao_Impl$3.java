/*
 * Deletes every row of the EventTrack table, as a statement that can be shared and reused.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.SharedSQLiteStatement;

class EventTrackDao_Impl$3 extends SharedSQLiteStatement {
  protected EventTrackDao_Impl$3() {
    super(null);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM EventTrack";
    return _query;
  }
}
