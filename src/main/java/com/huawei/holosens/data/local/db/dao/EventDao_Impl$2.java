/*
 * Binds an Event into an UPDATE OR ABORT that rewrites every column of the row matched by id; a
 * constraint clash aborts the statement instead of replacing the row.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

class EventDao_Impl$2 extends EntityDeletionOrUpdateAdapter<Event> {
  protected EventDao_Impl$2() {
    super(null);
  }

  @Override
  public String createQuery() {
    return "UPDATE OR ABORT `Event` SET `id` = ?,`eventId` = ?,`eventType` = ?,`picUrl` = ?,`isTop` = ?,`channelList` = ? WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Event value) {
    // Parameters 1 to 6 follow the SET list, with null strings bound as SQL NULL.
    stmt.bindLong(1, value.getId());
    if (value.getEventId() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getEventId());
    }
    stmt.bindLong(3, value.getEventType());
    if (value.getPicUrl() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getPicUrl());
    }
    if (value.getIsTop() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getIsTop());
    }
    if (value.getChannelList() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getChannelList());
    }
    // Parameter 7 is the WHERE id, so the row keeps its id, and an unknown id changes nothing.
    stmt.bindLong(7, value.getId());
  }
}
