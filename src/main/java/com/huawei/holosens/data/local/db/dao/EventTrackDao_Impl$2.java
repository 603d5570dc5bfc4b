/*
 * Binds an EventTrack into an UPDATE OR ABORT that rewrites all nine columns of the row picked by
 * id; a constraint clash aborts the statement rather than replacing the row.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

class EventTrackDao_Impl$2 extends EntityDeletionOrUpdateAdapter<EventTrack> {
  protected EventTrackDao_Impl$2() {
    super(null);
  }

  @Override
  public String createQuery() {
    return "UPDATE OR ABORT `EventTrack` SET `id` = ?,`track_type` = ?,`track_page` = ?,`track_view` = ?,`track_method` = ?,`track_event` = ?,`track_key` = ?,`track_value` = ?,`track_time` = ? WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, EventTrack value) {
    // Parameters 1 to 9 follow the SET list, id first and track_time last, with null text bound as
    // SQL NULL.
    stmt.bindLong(1, value.getId());
    if (value.getTrackType() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getTrackType());
    }
    if (value.getTrackPage() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getTrackPage());
    }
    if (value.getTrackView() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getTrackView());
    }
    if (value.getTrackMethod() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getTrackMethod());
    }
    if (value.getTrackEvent() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getTrackEvent());
    }
    if (value.getTrackKey() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getTrackKey());
    }
    if (value.getTrackValue() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getTrackValue());
    }
    if (value.getTrackTime() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getTrackTime());
    }
    // Parameter 10 is the WHERE id and repeats the id from parameter 1, so the row keeps its id,
    // and an id with no row updates nothing.
    stmt.bindLong(10, value.getId());
  }
}
