/*
 * Implements GroupDao on a Room database. The constructor prepares one insert adapter and three
 * reusable update or delete statements. Write methods acquire a statement, bind scene and group
 * ids by position, run it in a transaction and release it. Read methods bind a pooled query, then
 * map rows to Group objects or read one text column, and release the query. observeGroups instead
 * gives its query to Room's invalidation tracker, which reruns it whenever the Group table
 * changes.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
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
import java.util.concurrent.Callable;

public final class GroupDao_Impl implements GroupDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<Group> insertionAdapterOfGroup;

    public final SharedSQLiteStatement deleteAllInSceneStatement;

    public final SharedSQLiteStatement deleteGroupStatement;

    public final SharedSQLiteStatement updateSequenceIdStatement;

    public GroupDao_Impl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapterOfGroup = new EntityInsertionAdapter<Group>(database) {
            @Override
            public String createQuery() {
                // nullif maps a databaseId of 0 to NULL so the key is generated. OR REPLACE also
                // acts on the unique scene_id and group_id index. For example, inserting scene
                // "s1", group "g1" when that pair already exists deletes the old row and inserts
                // the new one, which with id 0 gets a new key.
                return "INSERT OR REPLACE INTO `Group` (`id`,`scene_id`,`group_id`,`group_name`,`sequence_id`,`group_type`,`channel_count`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Group value) {
                // Positions must match the column list: id, scene_id, group_id, group_name,
                // sequence_id, group_type, channel_count. channelAllocatedCount has no column and
                // is not bound.
                statement.bindLong(1, value.getId());
                if (value.getSceneId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getSceneId());
                }
                if (value.getGroupId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getGroupId());
                }
                if (value.getGroupName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getGroupName());
                }
                statement.bindLong(5, value.getSequenceId());
                if (value.getGroupType() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getGroupType());
                }
                statement.bindLong(7, value.getChannelCount());
            }
        };
        this.deleteAllInSceneStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM `Group` WHERE scene_id = ?";
                return query;
            }
        };
        this.deleteGroupStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "DELETE FROM `Group` WHERE scene_id = ? AND group_id = ?";
                return query;
            }
        };
        this.updateSequenceIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String query = "UPDATE `Group` SET sequence_id = ? WHERE scene_id = ? AND group_id = ?";
                return query;
            }
        };
    }

    /**
     * Empty because every column maps directly to a long or a string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insertGroups(final List<Group> groups) {
        database.assertNotSuspendingTransaction();
        // One transaction wraps the whole list, so either every group is written or, if one insert
        // throws, none are kept.
        database.beginTransaction();
        try {
            insertionAdapterOfGroup.insert(groups);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteGroup(String sceneId, String groupId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = deleteGroupStatement.acquire();
        int _argIndex = 1;
        // sceneId goes to position 1 and groupId to position 2, following the DELETE text. A null
        // for either matches no row, so the result is 0.
        if (sceneId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sceneId);
        }
        _argIndex = 2;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        database.beginTransaction();
        try {
            // The unique index on the pair allows at most one matching row, so for non-null ids
            // the result is 0 or 1.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            // Released after the transaction ends, even on failure, so the shared statement can be
            // acquired again.
            deleteGroupStatement.release(_stmt);
        }
    }

    @Override
    public List<Group> getGroups(String sceneId) {
        // ORDER BY sequence_id gives groups in their stored sort order, and groups with equal
        // numbers come back in no fixed order.
        final String _sql = "SELECT * FROM `Group` WHERE scene_id = ?  ORDER BY sequence_id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (sceneId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sceneId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are looked up by name once, before the loop, so the mapping does not depend
            // on the table's column order.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSceneId = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_id");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
            final int _cursorIndexOfSequenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence_id");
            final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
            final int _cursorIndexOfChannelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_count");
            // The list is sized from the row count up front, and a scene with no groups yields an
            // empty list, never null.
            final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Group _item;
                // Each row is built with the no-argument constructor and then set one column at a
                // time; channelAllocatedCount is not read and stays 0.
                _item = new Group();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpSceneId;
                // isNull is checked first so that a stored NULL becomes a Java null in the object.
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _tmpSceneId = null;
                } else {
                    _tmpSceneId = _cursor.getString(_cursorIndexOfSceneId);
                }
                _item.setSceneId(_tmpSceneId);
                final String _tmpGroupId;
                if (_cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpGroupId = null;
                } else {
                    _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                }
                _item.setGroupId(_tmpGroupId);
                final String _tmpGroupName;
                if (_cursor.isNull(_cursorIndexOfGroupName)) {
                    _tmpGroupName = null;
                } else {
                    _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                }
                _item.setGroupName(_tmpGroupName);
                final int _tmpSequenceId;
                _tmpSequenceId = _cursor.getInt(_cursorIndexOfSequenceId);
                _item.setSequenceId(_tmpSequenceId);
                final String _tmpGroupType;
                if (_cursor.isNull(_cursorIndexOfGroupType)) {
                    _tmpGroupType = null;
                } else {
                    _tmpGroupType = _cursor.getString(_cursorIndexOfGroupType);
                }
                _item.setGroupType(_tmpGroupType);
                final int _tmpChannelCount;
                _tmpChannelCount = _cursor.getInt(_cursorIndexOfChannelCount);
                _item.setChannelCount(_tmpChannelCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteAllInScene(String sceneId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = deleteAllInSceneStatement.acquire();
        int _argIndex = 1;
        if (sceneId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sceneId);
        }
        database.beginTransaction();
        try {
            // Returns how many groups the scene held, for example 3 for a scene with three groups,
            // and 0 for an unknown or null scene.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteAllInSceneStatement.release(_stmt);
        }
    }

    @Override
    public String getGroupName(String sceneId, String groupId) {
        final String _sql = "SELECT group_name FROM `Group` WHERE scene_id = ? AND group_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (sceneId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sceneId);
        }
        _argIndex = 2;
        if (groupId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, groupId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final String _result;
            // Only the first row is read. A missing group and a group whose stored name is NULL
            // both return null, so the two cases look the same to callers.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String getDefaultGroupId(String sceneId) {
        // Without wildcards, LIKE compares the whole value but ignores ASCII case in SQLite, so a
        // type stored as "default" also counts.
        final String _sql = "SELECT group_id from `Group` WHERE scene_id = ? AND group_type like 'DEFAULT'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (sceneId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sceneId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int updateSequenceId(String sceneId, String groupId, int sequenceId) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = updateSequenceIdStatement.acquire();
        int _argIndex = 1;
        // The new sequence id is bound first because its placeholder comes first, in the SET
        // clause, and the scene and group ids follow for WHERE. For example,
        // updateSequenceId("s1", "g1", 4) binds 4, "s1", "g1" and returns 1 if that group exists,
        // otherwise 0.
        _stmt.bindLong(_argIndex, sequenceId);
        _argIndex = 2;
        if (sceneId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sceneId);
        }
        _argIndex = 3;
        if (groupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, groupId);
        }
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            updateSequenceIdStatement.release(_stmt);
        }
    }

    @Override
    public LiveData<List<Group>> observeGroups(String sceneId) {
        final String _sql = "SELECT * FROM `Group` WHERE scene_id = ? ORDER BY sequence_id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (sceneId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sceneId);
        }
        // The tracker reruns the callable after writes to the Group table while the LiveData has
        // active observers. false means the query is not wrapped in a transaction.
        return database.getInvalidationTracker().createLiveData(new String[] {"Group"}, false, new Callable<List<Group>>() {
            @Override
            public List<Group> call() throws Exception {
                // The same bound statement is reused on every rerun, so it is not released here.
                // The callable runs on Room's query executor rather than the caller's thread.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSceneId = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_id");
                    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
                    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
                    final int _cursorIndexOfSequenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence_id");
                    final int _cursorIndexOfGroupType = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type");
                    final int _cursorIndexOfChannelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_count");
                    final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Group _item;
                        _item = new Group();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpSceneId;
                        if (_cursor.isNull(_cursorIndexOfSceneId)) {
                            _tmpSceneId = null;
                        } else {
                            _tmpSceneId = _cursor.getString(_cursorIndexOfSceneId);
                        }
                        _item.setSceneId(_tmpSceneId);
                        final String _tmpGroupId;
                        if (_cursor.isNull(_cursorIndexOfGroupId)) {
                            _tmpGroupId = null;
                        } else {
                            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                        }
                        _item.setGroupId(_tmpGroupId);
                        final String _tmpGroupName;
                        if (_cursor.isNull(_cursorIndexOfGroupName)) {
                            _tmpGroupName = null;
                        } else {
                            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                        }
                        _item.setGroupName(_tmpGroupName);
                        final int _tmpSequenceId;
                        _tmpSequenceId = _cursor.getInt(_cursorIndexOfSequenceId);
                        _item.setSequenceId(_tmpSequenceId);
                        final String _tmpGroupType;
                        if (_cursor.isNull(_cursorIndexOfGroupType)) {
                            _tmpGroupType = null;
                        } else {
                            _tmpGroupType = _cursor.getString(_cursorIndexOfGroupType);
                        }
                        _item.setGroupType(_tmpGroupType);
                        final int _tmpChannelCount;
                        _tmpChannelCount = _cursor.getInt(_cursorIndexOfChannelCount);
                        _item.setChannelCount(_tmpChannelCount);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The pooled query is released only when this callable is garbage collected,
                // because the LiveData may rerun it at any time before then.
                _statement.release();
            }
        });
    }

    @Override
    public String getGroupNameByDeviceChannel(String sceneId, String deviceChannelId) {
        // The subquery picks the channel's group_id. If several channel rows share the device
        // channel id, only the first value is used. If none match, it yields NULL, so no group is
        // found and null is returned.
        final String _sql = "SELECT group_name from `Group` WHERE scene_id = ? AND group_id = (SELECT group_id FROM channel WHERE device_channel_id = ?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (sceneId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sceneId);
        }
        _argIndex = 2;
        if (deviceChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceChannelId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
