package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the Cluster table; each write runs in its own transaction and each read closes its
 * cursor.
 */
public final class ClusterDao_Impl implements ClusterDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Cluster> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<Cluster> deletionOrUpdateAdapter;
    public final SharedSQLiteStatement deleteByClusterIdStatement;
    public final SharedSQLiteStatement updateClusterNameStatement;
    public final SharedSQLiteStatement updateTopStatement;
    public final SharedSQLiteStatement updateChannelListStatement;
    public final SharedSQLiteStatement updatePicUrlStatement;
    public final SharedSQLiteStatement updatePicUrlAndChannelListStatement;

    public ClusterDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Cluster>(database) {
            public String createQuery() {
                // nullif(?, 0) makes id 0 autogenerate a rowid. REPLACE also fires on the unique
                // cluster_id index, deleting the old row and giving the new one a fresh id.
                return "INSERT OR REPLACE INTO `Cluster` (`id`,`cluster_id`,`cluster_name`,`is_top`,`channel_list`,`pic_url`,`create_time`,`reset_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, Cluster value) {
                statement.bindLong(1, (long) value.getId());
                if (value.getClusterId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getClusterId());
                }

                if (value.getClusterName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getClusterName());
                }

                // SQLite has no boolean type, so is_top is stored as 1 or 0.
                statement.bindLong(4, value.isTop() ? 1L : 0L);
                if (value.getChannelList() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getChannelList());
                }

                if (value.getPicUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getPicUrl());
                }

                if (value.getCreateTime() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getCreateTime());
                }

                if (value.getResetTime() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getResetTime());
                }
            }
        };
        this.deletionOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<Cluster>(database) {
            public String createQuery() {
                return "UPDATE OR ABORT `Cluster` SET `id` = ?,`cluster_id` = ?,`cluster_name` = ?,`is_top` = ?,`channel_list` = ?,`pic_url` = ?,`create_time` = ?,`reset_time` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, Cluster value) {
                statement.bindLong(1, (long) value.getId());
                if (value.getClusterId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getClusterId());
                }

                if (value.getClusterName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getClusterName());
                }

                statement.bindLong(4, value.isTop() ? 1L : 0L);
                if (value.getChannelList() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getChannelList());
                }

                if (value.getPicUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getPicUrl());
                }

                if (value.getCreateTime() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getCreateTime());
                }

                if (value.getResetTime() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getResetTime());
                }

                // Ninth parameter is the WHERE id; binding the same value as the first keeps the
                // key unchanged.
                statement.bindLong(9, (long) value.getId());
            }
        };

        this.deleteByClusterIdStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM cluster WHERE cluster_id = ?";
            }
        };

        this.updateClusterNameStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Cluster SET cluster_name = ?  Where cluster_id = ?";
            }
        };

        this.updateTopStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE cluster SET is_top = ? WHERE cluster_id = ?";
            }
        };

        this.updateChannelListStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Cluster SET channel_list = ? Where cluster_id = ?";
            }
        };

        this.updatePicUrlStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Cluster SET pic_url = ? Where cluster_id = ?";
            }
        };

        this.updatePicUrlAndChannelListStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE Cluster SET pic_url = ?, channel_list = ? Where cluster_id = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void setTopByClusterIds(List<String> clusters) {
        database.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE cluster SET is_top = 1 WHERE cluster_id IN (");
        // Adds one "?" per element, so the placeholder count always equals clusters.size(); a null
        // list throws here.
        StringUtil.appendPlaceholders(_stringBuilder, clusters.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();

        // The IN list has a variable number of placeholders, so the statement is compiled per call.
        SupportSQLiteStatement _stmt = database.compileStatement(_sql);

        int _argIndex = 1;
        for (String _item : clusters) {
            // A null element binds NULL, which matches no cluster_id under IN.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }

        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteByIds(List<String> clusterIds) {
        database.assertNotSuspendingTransaction();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM cluster WHERE cluster_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, clusterIds.size());
        _stringBuilder.append(")");
        SupportSQLiteStatement _stmt = database.compileStatement(_stringBuilder.toString());
        int _argIndex = 1;
        for (String _item : clusterIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int setTopStatus(String cluster_id, boolean msgTopStatus) {
        database.assertNotSuspendingTransaction();
        // The shared statement is released in finally so it can be handed out again.
        SupportSQLiteStatement _stmt = updateTopStatement.acquire();
        // Stores the boolean as 1 or 0 to match the is_top encoding used by the adapters.
        _stmt.bindLong(1, msgTopStatus ? 1l : 0l);
        if (cluster_id == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, cluster_id);
        }

        database.beginTransaction();

        int updatedRows;
        try {
            updatedRows = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateTopStatement.release(_stmt);
        }

        return updatedRows;
    }

    @Override
    public String getChannelList(String cluster_id) {
        final String _sql = "SELECT channel_list FROM cluster WHERE cluster_id = ?";
        // One bind slot, for cluster_id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);

        int _argIndex = 1;
        if (cluster_id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, cluster_id);
        }

        this.database.assertNotSuspendingTransaction();
        String _result = null;
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Reads only the first row; the unique index allows at most one match.
            if (_cursor.moveToFirst()) {
                if (!_cursor.isNull(0)) {
                    _result = _cursor.getString(0);
                }
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    private static void bindString(RoomSQLiteQuery statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    private static void bindString(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /** Runs the query, reads every row into a Cluster and releases the query. */
    private List<Cluster> queryClusters(RoomSQLiteQuery _statement) {
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfClusterId = CursorUtil.getColumnIndexOrThrow(_cursor, "cluster_id");
            int _cursorIndexOfClusterName = CursorUtil.getColumnIndexOrThrow(_cursor, "cluster_name");
            int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            int _cursorIndexOfChannelList = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_list");
            int _cursorIndexOfPicUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pic_url");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            int _cursorIndexOfResetTime = CursorUtil.getColumnIndexOrThrow(_cursor, "reset_time");
            List<Cluster> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Cluster _item = new Cluster(_cursor.isNull(_cursorIndexOfClusterId) ? null : _cursor.getString(_cursorIndexOfClusterId),
                        _cursor.isNull(_cursorIndexOfClusterName) ? null : _cursor.getString(_cursorIndexOfClusterName),
                        _cursor.getInt(_cursorIndexOfIsTop) != 0,
                        _cursor.isNull(_cursorIndexOfChannelList) ? null : _cursor.getString(_cursorIndexOfChannelList),
                        _cursor.isNull(_cursorIndexOfPicUrl) ? null : _cursor.getString(_cursorIndexOfPicUrl),
                        _cursor.isNull(_cursorIndexOfCreateTime) ? null : _cursor.getString(_cursorIndexOfCreateTime),
                        _cursor.isNull(_cursorIndexOfResetTime) ? null : _cursor.getString(_cursorIndexOfResetTime));
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Runs a one-column, one-row query and releases it; null when there is no row. */
    private String queryString(RoomSQLiteQuery _statement) {
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** A query with one placeholder per id inside "IN (" and ")" and the rest of the SQL after it. */
    private static RoomSQLiteQuery inQuery(String head, List<String> ids, String tail) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(head);
        StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(tail);
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), ids.size());
        int _argIndex = 1;
        for (String _item : ids) {
            bindString(_statement, _argIndex, _item);
            _argIndex++;
        }
        return _statement;
    }

    /** Binds the arguments in order to the shared statement, runs it and hands it back. */
    private int executeShared(SharedSQLiteStatement shared, String... args) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = shared.acquire();
        for (int i = 0; i < args.length; i++) {
            bindString(_stmt, i + 1, args[i]);
        }
        database.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            shared.release(_stmt);
        }
    }

    @Override
    public List<Cluster> loadAll() {
        return queryClusters(RoomSQLiteQuery.acquire("SELECT * FROM cluster", 0));
    }

    @Override
    public List<Cluster> loadAllByCreateTime() {
        return queryClusters(RoomSQLiteQuery.acquire("SELECT * FROM cluster ORDER BY create_time ASC", 0));
    }

    @Override
    public Cluster loadByClusterId(String clusterId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM cluster WHERE cluster_id = ?", 1);
        bindString(_statement, 1, clusterId);
        List<Cluster> _clusters = queryClusters(_statement);
        return _clusters.isEmpty() ? null : _clusters.get(0);
    }

    @Override
    public List<Cluster> clusterListNeedDelete(List<String> clusterIds) {
        return queryClusters(inQuery("SELECT * FROM cluster WHERE cluster_id NOT IN (", clusterIds, ")"));
    }

    @Override
    public String getClusterFirstTime(String clusterId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT create_time FROM cluster WHERE cluster_id = ?", 1);
        bindString(_statement, 1, clusterId);
        return queryString(_statement);
    }

    @Override
    public int setResetTimeById(String clusterId, String resetTime) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = database.compileStatement("UPDATE cluster SET reset_time = ? WHERE cluster_id = ?");
        bindString(_stmt, 1, resetTime);
        bindString(_stmt, 2, clusterId);
        database.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int updatePicUrl(String clusterId, String picUrl) {
        return executeShared(updatePicUrlStatement, picUrl, clusterId);
    }

    @Override
    public int deleteByClusterId(String clusterId) {
        return executeShared(deleteByClusterIdStatement, clusterId);
    }

    @Override
    public boolean checkClusterContainsShareableChannel(List<String> deviceChannelIds) {
        RoomSQLiteQuery _statement = inQuery("SELECT COUNT(*) > 0 FROM Channel WHERE device_channel_id IN (", deviceChannelIds,
                ") AND own_type != 2");
        database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
