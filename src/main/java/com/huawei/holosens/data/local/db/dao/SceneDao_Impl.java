/*
 * Room implementation of SceneDao. It writes a batch of scenes in one transaction with a replacing
 * insert, and reads a single scene name by its server scene id.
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
 * Maps Scene entities to the Scene table through Room.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SceneDao_Impl implements SceneDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Scene> __insertionAdapterOfScene;

  public SceneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScene = new EntityInsertionAdapter<Scene>(__db) {
      @Override
      public String createQuery() {
        // With the unique index on scene_id, OR REPLACE deletes any stored scene with the same
        // scene_id before writing. nullif writes a databaseId of 0 as NULL.
        return "INSERT OR REPLACE INTO `Scene` (`id`,`scene_id`,`scene_name`,`scene_type`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Scene value) {
        // Bind positions follow the column list above: row id, scene id, name, type. Null text is
        // bound with bindNull.
        stmt.bindLong(1, value.databaseId);
        if (value.sceneId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sceneId);
        }
        if (value.sceneName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sceneName);
        }
        stmt.bindLong(4, value.sceneType);
      }
    };
  }

  @Override
  public void insertScenes(final List<Scene> scenes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written inside one transaction, so a failure on any scene rolls back the
      // others. An empty list writes nothing.
      __insertionAdapterOfScene.insert(scenes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getSceneName(final String sceneId) {
    final String _sql = "SELECT scene_name FROM Scene WHERE scene_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (sceneId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sceneId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Returns null both when no scene has the id and when its stored name is NULL. The cursor
      // and query are freed in the finally either way.
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        return _cursor.getString(0);
      }
      return null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
