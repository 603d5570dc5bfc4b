/*
 * Binds an Event into an INSERT OR REPLACE on the Event table, so a row that clashes on a key is
 * replaced.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

class EventDao_Impl$1 extends EntityInsertionAdapter<Event> {
  protected EventDao_Impl$1() {
    super(null);
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) stores an id of 0 as NULL so SQLite assigns a new id, while a non-zero id
    // overwrites the row with that id.
    return "INSERT OR REPLACE INTO `Event` (`id`,`eventId`,`eventType`,`picUrl`,`isTop`,`channelList`) VALUES (nullif(?, 0),?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, Event value) {
    // Parameter order matches the column list, and null strings are bound as SQL NULL.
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
  }
}
