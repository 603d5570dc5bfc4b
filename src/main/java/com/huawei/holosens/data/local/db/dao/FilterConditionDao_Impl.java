/*
 * Implements FilterConditionDao on a Room database. The constructor builds one insert adapter, one
 * update adapter and two reusable delete statements. The methods bind arguments to these or to a
 * pooled query, run them, and map any result row back to a FilterCondition. Each write runs in its
 * own transaction, which commits only if the statement returns without throwing. Each read closes
 * its cursor and hands its query back to the pool in a finally block, and a null text argument is
 * bound as SQL NULL.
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

import java.util.Collections;
import java.util.List;

public final class FilterConditionDao_Impl implements FilterConditionDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<FilterCondition> insertionAdapterOfFilterCondition;

    public final EntityDeletionOrUpdateAdapter<FilterCondition> deletionOrUpdateAdapterOfFilterCondition;

    public final SharedSQLiteStatement deleteAllStatement;

    public final SharedSQLiteStatement deleteByTagStatement;

    public FilterConditionDao_Impl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapterOfFilterCondition = new EntityInsertionAdapter<FilterCondition>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an unsaved object does not write 0 into
                // the id column; any other id is written as given. OR REPLACE lets the new row
                // take the place of a row it collides with on a key. Bind positions must follow
                // the column list: id, alarm_types, devices, tag, msg_filter_date.
                return "INSERT OR REPLACE INTO `FilterCondition` (`id`,`alarm_types`,`devices`,`tag`,`msg_filter_date`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FilterCondition value) {
                statement.bindLong(1, value.getId());
                // Each nullable text field is checked first, because a null must be bound with
                // bindNull rather than bindString.
                if (value.getAlarmTypes() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getAlarmTypes());
                }
                if (value.getDevices() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getDevices());
                }
                if (value.getTag() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTag());
                }
                if (value.getMsgFilterDate() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getMsgFilterDate());
                }
            }
        };
        this.deletionOrUpdateAdapterOfFilterCondition = new EntityDeletionOrUpdateAdapter<FilterCondition>(database) {
            @Override
            public String createQuery() {
                // The id is bound twice, as the new value at position 1 and in the WHERE clause at
                // position 6, so the row is found by the object's current id. OR ABORT makes a
                // constraint conflict fail the statement instead of replacing another row.
                return "UPDATE OR ABORT `FilterCondition` SET `id` = ?,`alarm_types` = ?,`devices` = ?,`tag` = ?,`msg_filter_date` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FilterCondition value) {
                statement.bindLong(1, value.getId());
                if (value.getAlarmTypes() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getAlarmTypes());
                }
                if (value.getDevices() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getDevices());
                }
                if (value.getTag() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTag());
                }
                if (value.getMsgFilterDate() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getMsgFilterDate());
                }
                statement.bindLong(6, value.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every row whatever its tag; the statement is compiled once and reused
                // through acquire and release.
                final String query = "DELETE FROM FilterCondition";
                return query;
            }
        };
        this.deleteByTagStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The single placeholder is bound by deleteByTag before each run, so the compiled
                // statement can be shared between calls.
                final String query = "DELETE FROM FilterCondition WHERE tag = ?";
                return query;
            }
        };
    }

    /**
     * Returns an empty list because every column here is bound directly as a long or a string,
     * with no type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insert(final FilterCondition filterCondition) {
        // Room's check that this blocking call is not made from inside a coroutine-based
        // transaction; it throws in that case.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // insertAndReturnId returns the rowid of the inserted row. The passed object is not
            // changed, so a caller that needs the stored key for an object saved with id 0 must
            // take it from this value.
            long _result = insertionAdapterOfFilterCondition.insertAndReturnId(filterCondition);
            // Without this call endTransaction rolls the insert back, and that is what happens
            // when insertAndReturnId throws.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteByTag(String tag) {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = deleteByTagStatement.acquire();
        int _argIndex = 1;
        // A null tag binds NULL, and tag = NULL is never true in SQL. So deleteByTag(null) removes
        // nothing and returns 0, even if some rows have a null tag.
        if (tag == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, tag);
        }
        database.beginTransaction();
        try {
            // Returns the number of rows removed, for example 2 when two rows share the tag.
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            // Hands the shared statement back after the transaction ends, even when the delete
            // throws, so the next call can acquire it again.
            deleteByTagStatement.release(_stmt);
        }
    }

    @Override
    public FilterCondition getByTag(String tag) {
        // limit 1 means that when several rows share a tag only one is returned, and with no ORDER
        // BY SQLite decides which one.
        final String _sql = "SELECT * FROM FilterCondition WHERE tag = ? limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (tag == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, tag);
        }
        database.assertNotSuspendingTransaction();
        // false asks for the live cursor rather than a copied one, and null means the query has no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before any row is read.
            // getColumnIndexOrThrow throws if the table lacks a column, so a schema mismatch fails
            // here rather than yielding half-filled objects.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAlarmTypes = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_types");
            final int _cursorIndexOfDevices = CursorUtil.getColumnIndexOrThrow(_cursor, "devices");
            final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
            final int _cursorIndexOfMsgFilterDate = CursorUtil.getColumnIndexOrThrow(_cursor, "msg_filter_date");
            final FilterCondition _result;
            // No matching row, which includes every call with a null tag, yields null rather than
            // an empty object.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpAlarmTypes;
                if (_cursor.isNull(_cursorIndexOfAlarmTypes)) {
                    _tmpAlarmTypes = null;
                } else {
                    _tmpAlarmTypes = _cursor.getString(_cursorIndexOfAlarmTypes);
                }
                final String _tmpDevices;
                if (_cursor.isNull(_cursorIndexOfDevices)) {
                    _tmpDevices = null;
                } else {
                    _tmpDevices = _cursor.getString(_cursorIndexOfDevices);
                }
                final String _tmpTag;
                if (_cursor.isNull(_cursorIndexOfTag)) {
                    _tmpTag = null;
                } else {
                    _tmpTag = _cursor.getString(_cursorIndexOfTag);
                }
                // The constructor takes only id and the first three text columns; msg_filter_date
                // is applied afterwards through setMsgFilterDate().
                _result = new FilterCondition(_tmpId, _tmpAlarmTypes, _tmpDevices, _tmpTag);
                final String _tmpMsgFilterDate;
                if (_cursor.isNull(_cursorIndexOfMsgFilterDate)) {
                    _tmpMsgFilterDate = null;
                } else {
                    _tmpMsgFilterDate = _cursor.getString(_cursorIndexOfMsgFilterDate);
                }
                _result.setMsgFilterDate(_tmpMsgFilterDate);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query in finally keeps both from leaking when
            // mapping throws; the query must not be touched after release.
            _cursor.close();
            _statement.release();
        }
    }
}
