/*
 * Stores and reads CloudVoiceFile rows through Room's runtime classes. The constructor prepares an
 * insert adapter, an update adapter and several reusable statements, all tied to the one
 * RoomDatabase. Each write method runs its statement inside its own transaction, which is
 * committed only after the statement succeeds. getAll reads through DBUtil.query and maps every
 * cursor row back to an entity. insert, update, deleteByFileId and getAll each first assert that
 * no suspending transaction is active, so they are blocking calls.
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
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

public final class CloudVoiceFileDao_Impl implements CloudVoiceFileDao {
    /**
     * Every adapter and shared statement below compiles its SQL against this database.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<CloudVoiceFile> insertionAdapter;
    public final EntityDeletionOrUpdateAdapter<CloudVoiceFile> deletionOrUpdateAdapter;
    public final SharedSQLiteStatement deleteByFileIdStatement;
    public final SharedSQLiteStatement deleteByBatchIdStatement;
    public final SharedSQLiteStatement updateBatchIdStatement;
    public final SharedSQLiteStatement updateTransferCountStatement;
    public final SharedSQLiteStatement updateFileNameStatement;

    public CloudVoiceFileDao_Impl(RoomDatabase database) {
        this.database = database;
        // nullif(?, 0) turns an autoId of 0 into NULL, so SQLite assigns a fresh id. For example,
        // autoId 0 inserts a new row, while autoId 7 replaces the row whose id is 7 under OR
        // REPLACE.
        this.insertionAdapter = new EntityInsertionAdapter<CloudVoiceFile>(database) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `CloudVoiceFile` (`id`,`file_id`,`file_name`,`batch_id`,`transfer_count`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            // Binds in column order: id, file_id, file_name, batch_id, transfer_count. Null
            // strings are bound as SQL NULL rather than skipped, so every index 1 to 5 is always
            // bound.
            public void bind(SupportSQLiteStatement statement, CloudVoiceFile value) {
                statement.bindLong(1, (long)value.getAutoId());
                if (value.getFileId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFileId());
                }

                if (value.getFileName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getFileName());
                }

                if (value.getBatchId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getBatchId());
                }

                statement.bindLong(5, (long)value.getTransferCount());
            }
        };
        // Finds the row by its current id and binds that id twice: as the new value (1) and in the
        // WHERE clause (6), so the key keeps its value. OR ABORT makes a constraint clash fail the
        // statement.
        this.deletionOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<CloudVoiceFile>(database) {
            public String createQuery() {
                return "UPDATE OR ABORT `CloudVoiceFile` SET `id` = ?,`file_id` = ?,`file_name` = ?,`batch_id` = ?,`transfer_count` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, CloudVoiceFile value) {
                statement.bindLong(1, (long)value.getAutoId());
                if (value.getFileId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFileId());
                }

                if (value.getFileName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getFileName());
                }

                if (value.getBatchId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getBatchId());
                }

                statement.bindLong(5, (long)value.getTransferCount());
                statement.bindLong(6, (long)value.getAutoId());
            }
        };
        // Each shared statement compiles its SQL once and is handed out by acquire() and taken
        // back by release(), so callers must release it after use.
        this.deleteByFileIdStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM cloudvoicefile WHERE file_id = ?";
            }
        };
        this.deleteByBatchIdStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM cloudvoicefile WHERE batch_id = ?";
            }
        };
        this.updateBatchIdStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "UPDATE CloudVoiceFile SET batch_id = ? WHERE file_id = ?";
            }
        };
        this.updateTransferCountStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "UPDATE CloudVoiceFile SET transfer_count = ? WHERE file_id = ?";
            }
        };
        this.updateFileNameStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "UPDATE CloudVoiceFile SET file_name = ? WHERE file_id = ?";
            }
        };
    }

    @Override
    public void insert(CloudVoiceFile file) {
        // Room checks that no suspending transaction is active before this blocking write starts.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(file);
            // Without this mark, endTransaction rolls the insert back, so an exception from insert
            // leaves the table unchanged.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public int update(CloudVoiceFile file) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // handle returns the number of rows whose id matched the entity's autoId, 0 when none
            // did.
            int updatedRows = this.deletionOrUpdateAdapter.handle(file);
            this.database.setTransactionSuccessful();
            return updatedRows;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteByFileId(String fileId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteByFileIdStatement.acquire();
        // A null fileId is bound as NULL. Since file_id = NULL is never true in SQL, no row is
        // deleted and 0 is returned.
        if (fileId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, fileId);
        }

        this.database.beginTransaction();

        int deletedRows;
        try {
            deletedRows = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released in finally so the shared statement can be acquired again even when the
            // delete throws.
            this.deleteByFileIdStatement.release(_stmt);
        }

        return deletedRows;
    }

    @Override
    public List<CloudVoiceFile> getAll() {
        // The query takes no bind arguments, hence a count of 0. It is released together with the
        // cursor below.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CloudVoiceFile", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        List<CloudVoiceFile> files;
        try {
            // Column indexes are looked up once by name before the loop. A missing column throws
            // instead of reading a wrong index.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "file_id");
            int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
            int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "batch_id");
            int _cursorIndexOfTransferCount = CursorUtil.getColumnIndexOrThrow(_cursor, "transfer_count");
            // Sized to the row count. An empty table yields an empty list, never null.
            List<CloudVoiceFile> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                String _tmpFileId;
                if (_cursor.isNull(_cursorIndexOfFileId)) {
                    _tmpFileId = null;
                } else {
                    _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
                }

                String _tmpFileName;
                if (_cursor.isNull(_cursorIndexOfFileName)) {
                    _tmpFileName = null;
                } else {
                    _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                }

                String _tmpBatchId;
                if (_cursor.isNull(_cursorIndexOfBatchId)) {
                    _tmpBatchId = null;
                } else {
                    _tmpBatchId = _cursor.getString(_cursorIndexOfBatchId);
                }

                int _tmpTransferCount = _cursor.getInt(_cursorIndexOfTransferCount);
                // The constructor takes no id, so the stored id is applied right after through
                // setAutoId.
                CloudVoiceFile _item = new CloudVoiceFile(_tmpFileId, _tmpFileName, _tmpBatchId, _tmpTransferCount);
                _item.setAutoId(_cursor.getInt(_cursorIndexOfId));
                _result.add(_item);
            }

            files = _result;
        } finally {
            // Closing the cursor and releasing the query here runs on both normal return and
            // exception.
            _cursor.close();
            _statement.release();
        }

        return files;
    }

    // Accessor for the database, used by the generated query callable.
    public static RoomDatabase getDatabase(CloudVoiceFileDao_Impl impl) {
        return impl.database;
    }

    /**
     * No type converters are needed: every column is read and written as a string or an integer.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
