/*
 * Implements the group DAO against Room's runtime classes. Fixed-SQL writes reuse
 * SharedSQLiteStatement objects through executeStatement, which binds its string arguments in
 * order and hands the statement to executeUpdate for a one-statement transaction. List-based
 * queries build their IN or NOT IN text per call, with one placeholder per element. The reads that
 * return whole groups bind a RoomSQLiteQuery and go through queryClusters, which maps every row to
 * a Cluster and releases the query. Null string arguments are bound as SQL NULL everywhere.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        // nullif(?, 0) turns an unsaved id of 0 into NULL so SQLite picks a new id. With OR
        // REPLACE, a Cluster whose cluster_id is already stored removes the old row through the
        // unique index. Example: id 0 with cluster_id "c1" already present yields a new row with a
        // new id, and the old row is gone.
        this.insertionAdapter = new EntityInsertionAdapter<Cluster>(database) {
            public String createQuery() {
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

                // The boolean is stored as 1 or 0, which queryClusters reads back with != 0.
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
        // Matches on the row id bound last (9) and also writes it as id (1), so the key keeps its
        // value. OR ABORT fails the statement on a constraint clash, such as a cluster_id already
        // used by another row.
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

                statement.bindLong(9, (long) value.getId());
            }
        };

        // These statements are compiled once and reused through acquire and release. Callers must
        // bind values in each statement's placeholder order.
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
        // Adds one placeholder per id: three ids give "IN (?,?,?)", bound below as indexes 1 to 3.
        StringUtil.appendPlaceholders(_stringBuilder, clusters.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();

        // The IN list has a variable number of placeholders, so the statement is compiled per call.
        SupportSQLiteStatement _stmt = database.compileStatement(_sql);

        int _argIndex = 1;
        for (String _item : clusters) {
            // A null element is bound as NULL and matches no row, since cluster_id = NULL is never
            // true.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }

        // The transaction commits only when setTransactionSuccessful runs, so a failing update
        // leaves every flag as it was.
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
        // Same placeholder expansion as setTopByClusterIds. All matching groups are deleted by one
        // statement in one transaction, so either all go or none.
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
    public int updateClusterName(String clusterName, String clusterId) {
        database.assertNotSuspendingTransaction();
        // Binds the name first (1) and the id second (2), matching the parameter order here.
        SupportSQLiteStatement _stmt = updateClusterNameStatement.acquire();
        if (clusterName == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, clusterName);
        }
        if (clusterId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, clusterId);
        }
        database.beginTransaction();
        try {
            int updatedRows = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return updatedRows;
        } finally {
            database.endTransaction();
            updateClusterNameStatement.release(_stmt);
        }
    }

    @Override
    public int setTopStatus(String cluster_id, boolean msgTopStatus) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = updateTopStatement.acquire();
        // true binds 1 and false binds 0.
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
            // Released after the transaction ends, on success or failure, so the shared statement
            // can be acquired again.
            updateTopStatement.release(_stmt);
        }

        return updatedRows;
    }

    @Override
    public String getChannelList(String cluster_id) {
        final String _sql = "SELECT channel_list FROM cluster WHERE cluster_id = ?";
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
            // Stays null when no group has this id or its channel_list is NULL; callers cannot
            // tell these apart.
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

    @Override
    public long insertCluster(Cluster cluster) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insertAndReturnId gives the SQLite row id of the written row. When id is 0, this is
            // a newly assigned id even if an older row with the same cluster_id was replaced.
            final long _result = insertionAdapter.insertAndReturnId(cluster);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int updateChannelList(String clusterId, String channelList) {
        // The statement binds the channel list first, then the cluster id.
        return executeStatement(updateChannelListStatement, channelList, clusterId);
    }

    @Override
    public int updatePicAndChannelList(String clusterId, String picUrl, String channelList) {
        // Arguments follow the SQL placeholders: picture, then channel list, then cluster id.
        return executeStatement(updatePicUrlAndChannelListStatement, picUrl, channelList, clusterId);
    }

    @Override
    public int deleteByClusterId(String clusterId) {
        // Returns the number of deleted rows, 0 or 1 given the unique cluster_id index.
        return executeStatement(deleteByClusterIdStatement, clusterId);
    }

    @Override
    public int updatePicUrl(String clusterId, String picUrl) {
        // The statement binds the new picture first, then the cluster id.
        return executeStatement(updatePicUrlStatement, picUrl, clusterId);
    }

    @Override
    public int setResetTimeById(String clusterId, String resetTime) {
        // Compiles the SQL on each call instead of using a shared statement. The bind order is
        // reset time, then cluster id.
        final SupportSQLiteStatement _stmt = database.compileStatement("UPDATE Cluster SET reset_time = ? WHERE cluster_id = ?");
        bindString(_stmt, 1, resetTime);
        bindString(_stmt, 2, clusterId);
        return executeUpdate(_stmt);
    }

    @Override
    public Cluster loadByClusterId(String clusterId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM cluster WHERE cluster_id = ?", 1);
        bindString(_statement, 1, clusterId);
        final List<Cluster> clusters = queryClusters(_statement);
        // The unique cluster_id index allows at most one row, so the first element is the match;
        // an empty result gives null.
        return clusters.isEmpty() ? null : clusters.get(0);
    }

    @Override
    public List<Cluster> loadAll() {
        return queryClusters(RoomSQLiteQuery.acquire("SELECT * FROM cluster", 0));
    }

    @Override
    public List<Cluster> loadAllByCreateTime() {
        // Ordered by create_time as text, which is ascending string order.
        return queryClusters(RoomSQLiteQuery.acquire("SELECT * FROM cluster ORDER BY create_time ASC", 0));
    }

    @Override
    public String getClusterFirstTime(String clusterId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT create_time FROM cluster WHERE cluster_id = ?", 1);
        bindString(_statement, 1, clusterId);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Returns null when no row exists or create_time is NULL.
            return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Cluster> clusterListNeedDelete(List<String> clusterIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM cluster WHERE cluster_id NOT IN (");
        // One placeholder per kept id: ids ["a","b"] give "NOT IN (?,?)" and return every other
        // group. If any bound id is null, NOT IN is never true and no group is returned.
        StringUtil.appendPlaceholders(_stringBuilder, clusterIds.size());
        _stringBuilder.append(")");
        // The argument count given to acquire must equal the number of placeholders, so both use
        // clusterIds.size().
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), clusterIds.size());
        for (int i = 0; i < clusterIds.size(); i++) {
            bindString(_statement, i + 1, clusterIds.get(i));
        }
        return queryClusters(_statement);
    }

    @Override
    public boolean checkClusterContainsShareableChannel(List<String> deviceChannelIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT COUNT(*) > 0 FROM Channel WHERE device_channel_id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, deviceChannelIds.size());
        // The fixed share and owner conditions are appended after the IN list's closing
        // parenthesis.
        _stringBuilder.append(") AND share_num < 100 AND own_type = 1");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), deviceChannelIds.size());
        for (int i = 0; i < deviceChannelIds.size(); i++) {
            bindString(_statement, i + 1, deviceChannelIds.get(i));
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // COUNT(*) > 0 comes back as 1 or 0, so a nonzero int means at least one matching
            // channel.
            return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Binds each argument to placeholder i + 1 in order, so callers must pass values in the SQL's
     * placeholder order. The statement is released in finally whether or not the update throws.
     */
    private int executeStatement(SharedSQLiteStatement shared, String... args) {
        final SupportSQLiteStatement _stmt = shared.acquire();
        try {
            for (int i = 0; i < args.length; i++) {
                bindString(_stmt, i + 1, args[i]);
            }
            return executeUpdate(_stmt);
        } finally {
            shared.release(_stmt);
        }
    }

    /**
     * Runs one statement in its own transaction and returns the rows changed. If
     * executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
     * back.
     */
    private int executeUpdate(SupportSQLiteStatement _stmt) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Takes SupportSQLiteProgram so it can bind both compiled statements and RoomSQLiteQuery
     * objects.
     */
    private static void bindString(androidx.sqlite.db.SupportSQLiteProgram program, int index, String value) {
        if (value == null) {
            program.bindNull(index);
        } else {
            program.bindString(index, value);
        }
    }

    /**
     * Takes ownership of the query and releases it in finally, so callers must not use it
     * afterwards. Column indexes are looked up by name for every row, and a missing column throws.
     * The id is set after construction because the Cluster constructor has no id parameter.
     */
    private List<Cluster> queryClusters(RoomSQLiteQuery _statement) {
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<Cluster> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Cluster cluster = new Cluster(getString(_cursor, "cluster_id"), getString(_cursor, "cluster_name"),
                    _cursor.getInt(_cursor.getColumnIndexOrThrow("is_top")) != 0, getString(_cursor, "channel_list"),
                    getString(_cursor, "pic_url"), getString(_cursor, "create_time"), getString(_cursor, "reset_time"));
                cluster.setId(_cursor.getInt(_cursor.getColumnIndexOrThrow("id")));
                _result.add(cluster);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up the column by name and returns null for a NULL cell.
     */
    private static String getString(Cursor cursor, String column) {
        final int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
