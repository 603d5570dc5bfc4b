package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

/**
 * Reads the first column of the first row as an Integer; both an empty result and an SQL NULL give
 * null.
 */
class ChatDao_IntQuery3 implements Callable<Integer> {
  public RoomSQLiteQuery query;

  public ChatDao_Impl daoImpl;

  @Override
  public Integer call() throws Exception {
    final Cursor _cursor = DBUtil.query(ChatDao_Impl.getDatabase(daoImpl), query, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public void finalize() {
    query.release();
  }
}
