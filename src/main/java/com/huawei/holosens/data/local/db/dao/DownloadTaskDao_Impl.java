/*
 * Room data access for the DownloadTask table. Inserts and whole-row updates go through two
 * adapters that share bindTask. Other writes compile a statement per call and run it through
 * executeUpdate, which wraps it in a transaction and closes it afterwards. Reads map rows through
 * queryTasks or queryCount, both of which release the query when done. The observe methods give
 * the invalidation tracker a query that re-runs whenever the DownloadTask table changes, and its
 * fresh results are delivered through LiveData.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.holosens.ui.home.download.DownloadTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the DownloadTask table (the playback downloads).
 */
public final class DownloadTaskDao_Impl implements DownloadTaskDao {
    /**
     * The 16 names in the order bindTask binds them, 1 to 16. Adding a column means changing this,
     * the update SQL and bindTask together.
     */
    private static final String COLUMNS = "`taskId`,`device_id`,`channel_id`,`gb_channel_id`,`channel_name`,`stream_type`,`is_cloud`,`start_time`,`end_time`,`download_status`,`download_status_str`,`download_progress`,`download_file_path`,`download_speed`,`max_file_size_mb`,`max_time_length_sec`";

    private final RoomDatabase database;

    private final EntityInsertionAdapter<DownloadTask> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<DownloadTask> updateAdapter;

    public DownloadTaskDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DownloadTask>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row that clashes on a unique key and keeps the stored one,
                // unlike the Device insert. A taskId of 0 becomes NULL, so SQLite assigns the key.
                return "INSERT OR IGNORE INTO `DownloadTask` (" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadTask value) {
                bindTask(statement, value);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DownloadTask>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE removes any other row a unique clash would hit, so the update goes
                // through. The 17th placeholder is the WHERE taskId.
                return "UPDATE OR REPLACE `DownloadTask` SET `taskId` = ?,`device_id` = ?,`channel_id` = ?,`gb_channel_id` = ?,`channel_name` = ?,`stream_type` = ?,`is_cloud` = ?,`start_time` = ?,`end_time` = ?,`download_status` = ?,`download_status_str` = ?,`download_progress` = ?,`download_file_path` = ?,`download_speed` = ?,`max_file_size_mb` = ?,`max_time_length_sec` = ? WHERE `taskId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DownloadTask value) {
                bindTask(statement, value);
                statement.bindLong(17, value.taskId);
            }
        };
    }

    /**
     * Takes SupportSQLiteProgram so both adapters' statements can use it. isCloud is bound as 1 or
     * 0, and null strings as SQL NULL.
     */
    private static void bindTask(SupportSQLiteProgram statement, DownloadTask value) {
        statement.bindLong(1, value.taskId);
        bindString(statement, 2, value.deviceId);
        statement.bindLong(3, value.channelId);
        bindString(statement, 4, value.gbChannelId);
        bindString(statement, 5, value.channelName);
        statement.bindLong(6, value.streamType);
        statement.bindLong(7, value.isCloud ? 1 : 0);
        bindString(statement, 8, value.startTime);
        bindString(statement, 9, value.endTime);
        statement.bindLong(10, value.downloadStatus);
        bindString(statement, 11, value.downloadStatusStr);
        statement.bindLong(12, value.downloadProgress);
        bindString(statement, 13, value.downloadFilePath);
        statement.bindLong(14, value.downloadSpeed);
        bindString(statement, 15, value.maxFileSizeMb);
        bindString(statement, 16, value.maxTimeLengthSec);
    }

    private static void bindString(SupportSQLiteProgram statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insertTask(DownloadTask downloadTask) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final long _result = insertionAdapter.insertAndReturnId(downloadTask);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteTask(String deviceId, int channelId, String startTime, String endTime) {
        final SupportSQLiteStatement _stmt = database.compileStatement(
            "DELETE FROM DownloadTask where device_id = ? AND channel_id = ? AND start_time = ? AND end_time = ?");
        // Only a task matching all four values is deleted, and the count is returned.
        bindString(_stmt, 1, deviceId);
        _stmt.bindLong(2, channelId);
        bindString(_stmt, 3, startTime);
        bindString(_stmt, 4, endTime);
        return executeUpdate(_stmt);
    }

    @Override
    public int deleteTasksByDevice(String deviceId, String channelId) {
        final SupportSQLiteStatement _stmt = database.compileStatement(
            "DELETE FROM DownloadTask where device_id = ? AND (? = '' or channel_id = ?)");
        bindString(_stmt, 1, deviceId);
        // Bound twice: placeholder 2 is tested against the empty string and placeholder 3 is
        // compared with channel_id. So "" deletes every task of the device, any other value
        // deletes only rows whose channel_id equals it, and null makes both tests NULL, so nothing
        // is deleted.
        bindString(_stmt, 2, channelId);
        bindString(_stmt, 3, channelId);
        return executeUpdate(_stmt);
    }

    @Override
    public int updateTask(DownloadTask downloadTask) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final int _result = updateAdapter.handle(downloadTask);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<DownloadTask> getTasksWithStatusAtMost(int downloadStatus) {
        // Inclusive bound: every task whose download_status is at most the given value.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DownloadTask WHERE download_status <= ?", 1);
        _statement.bindLong(1, downloadStatus);
        return queryTasks(_statement);
    }

    @Override
    public LiveData<List<DownloadTask>> observeAllTasks() {
        // The query is acquired inside the lambda because queryTasks releases it, so each re-run
        // after a table change needs a fresh one. false means the query is not run inside a
        // transaction.
        return database.getInvalidationTracker().createLiveData(new String[] {"DownloadTask"}, false,
            () -> queryTasks(RoomSQLiteQuery.acquire("SELECT * FROM DownloadTask", 0)));
    }

    @Override
    public List<DownloadTask> getAllTasks() {
        return queryTasks(RoomSQLiteQuery.acquire("SELECT * FROM DownloadTask", 0));
    }

    @Override
    public LiveData<Integer> observeTaskCount() {
        return database.getInvalidationTracker().createLiveData(new String[] {"DownloadTask"}, false,
            () -> queryCount(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM DownloadTask", 0)));
    }

    @Override
    public LiveData<Integer> observeCompletedCount() {
        // Counts only the rows whose download_status is 3.
        return database.getInvalidationTracker().createLiveData(new String[] {"DownloadTask"}, false,
            () -> queryCount(RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM DownloadTask WHERE download_status = 3", 0)));
    }

    @Override
    public void updateAllStatus(int downloadStatus, String downloadStatusStr) {
        // No WHERE clause: every task gets the same status and text.
        final SupportSQLiteStatement _stmt = database.compileStatement(
            "UPDATE DownloadTask SET download_status = ?, download_status_str = ?");
        _stmt.bindLong(1, downloadStatus);
        bindString(_stmt, 2, downloadStatusStr);
        executeUpdate(_stmt);
    }

    @Override
    public void updateStatusExcludingPaused(int downloadStatus, String downloadStatusStr) {
        // Rows whose download_status is 2 keep theirs; all others are overwritten.
        final SupportSQLiteStatement _stmt = database.compileStatement(
            "UPDATE DownloadTask SET download_status = ?, download_status_str = ? WHERE download_status != 2");
        _stmt.bindLong(1, downloadStatus);
        bindString(_stmt, 2, downloadStatusStr);
        executeUpdate(_stmt);
    }

    /**
     * Runs a statement that is already bound inside a transaction and returns the changed-row
     * count. The nested finally closes the statement even when ending the transaction throws.
     */
    private int executeUpdate(SupportSQLiteStatement _stmt) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            try {
                database.endTransaction();
            } finally {
                closeStatement(_stmt);
            }
        }
    }

    /**
     * SupportSQLiteStatement is Closeable, so close declares IOException, which is swallowed here.
     */
    private static void closeStatement(SupportSQLiteStatement _stmt) {
        try {
            _stmt.close();
        } catch (IOException ignored) {
            // nothing left to release
        }
    }

    private Integer queryCount(RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // A query with no row gives 0 rather than null.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private List<DownloadTask> queryTasks(RoomSQLiteQuery _statement) {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Every value is fetched by column name, because the constructor's argument order
            // differs from the column order. Names are looked up again for each row.
            final List<DownloadTask> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadTask task = new DownloadTask(getInt(_cursor, "taskId"), getString(_cursor, "device_id"),
                    getInt(_cursor, "channel_id"), getString(_cursor, "channel_name"), getInt(_cursor, "stream_type"),
                    getInt(_cursor, "is_cloud") != 0, getString(_cursor, "gb_channel_id"), getString(_cursor, "start_time"),
                    getString(_cursor, "end_time"), getInt(_cursor, "download_status"), getInt(_cursor, "download_speed"),
                    getInt(_cursor, "download_progress"), getString(_cursor, "download_status_str"),
                    getString(_cursor, "download_file_path"));
                // The two limits are not constructor arguments, so they are set after
                // construction.
                task.maxFileSizeMb = getString(_cursor, "max_file_size_mb");
                task.maxTimeLengthSec = getString(_cursor, "max_time_length_sec");
                _result.add(task);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private static int getInt(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent.
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    private static String getString(Cursor cursor, String column) {
        final int index = cursor.getColumnIndexOrThrow(column);
        // A NULL column gives null rather than a string.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
