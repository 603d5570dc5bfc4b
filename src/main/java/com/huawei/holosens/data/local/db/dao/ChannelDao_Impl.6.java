package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO over the Channel table. Each query method takes a pooled statement, runs it, and hands
 * the statement back in a finally block, so a thrown exception does not leak the cursor or the
 * pooled statement.
 */
public final class ChannelDao_Impl implements ChannelDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<Channel> __insertionAdapterOfChannel;
    /**
     * The converters are created once per DAO instance and shared by all queries. Reading any
     * converted column goes through these instances.
     */
    public final CloudStorageStateConverter __cloudStorageStateConverter = new CloudStorageStateConverter();
    public final StringListConverter __stringListConverter = new StringListConverter();
    /**
     * Each shared statement is built once with its SQL and reused across calls. Each call binds
     * fresh arguments and must release the statement afterwards.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateChannel;
    public final SharedSQLiteStatement __preparedStmtOfUpdateTopState;
    public final SharedSQLiteStatement __preparedStmtOfUpdateSceneId;
    public final SharedSQLiteStatement __preparedStmtOfUpdateNoDisTurbState;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll2;
    public final SharedSQLiteStatement __preparedStmtOfDeleteById;

    @Override
    public List<Channel> searchOwnChannels(final String searchText) {
        // Every search column uses the same text, bound three times below. With ESCAPE '/', a
        // caller that wants a literal '%', '_' or '/' must put '/' before it; otherwise those
        // characters act as wildcards. A null search text makes every LIKE evaluate to NULL, so no
        // rows come back. Only rows with own_type = 1 are searched.
        final String _sql = "SELECT * FROM Channel WHERE (channel_name LIKE '%'||?||'%' ESCAPE '/' OR parent_device_id LIKE '%'||?||'%' ESCAPE '/' OR parent_device_name LIKE '%'||?||'%' ESCAPE '/') AND own_type = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // All three placeholders get the same value. If one column needs a different value later,
        // both the SQL and the argument count of 3 passed to acquire must change with it.
        if (searchText == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, searchText);
        }
        _argIndex = 2;
        if (searchText == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, searchText);
        }
        _argIndex = 3;
        if (searchText == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, searchText);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indices are resolved once per query, not once per row. A renamed column fails fast
            // with an exception instead of reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
            final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
            final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
            final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
            final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
            final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
            final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
            final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
            final int _cursorIndexOfChannelAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_add_time");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfSceneId = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_id");
            final int _cursorIndexOfCloudStorageState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_storage_state");
            final int _cursorIndexOfCheckedVersionList = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_version_list");
            final int _cursorIndexOfUncheckedUpgradeableVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "unchecked_upgradeable_version");
            // The list is sized from the row count, so an empty result gives an empty list, never
            // null.
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Channel _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDeviceChannelId;
                if (_cursor.isNull(_cursorIndexOfDeviceChannelId)) {
                    _tmpDeviceChannelId = null;
                } else {
                    _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                final boolean _tmpIsTop;
                final int _tmp;
                // Integer columns map to booleans by a non-zero test, so any value other than 0
                // counts as true.
                _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                _tmpIsTop = _tmp != 0;
                final boolean _tmpDoNotDisturb;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                _tmpDoNotDisturb = _tmp_1 != 0;
                final String _tmpDoNotDisturbExpiration;
                if (_cursor.isNull(_cursorIndexOfDoNotDisturbExpiration)) {
                    _tmpDoNotDisturbExpiration = null;
                } else {
                    _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                }
                final String _tmpParentDeviceId;
                if (_cursor.isNull(_cursorIndexOfParentDeviceId)) {
                    _tmpParentDeviceId = null;
                } else {
                    _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                }
                final String _tmpParentDeviceType;
                if (_cursor.isNull(_cursorIndexOfParentDeviceType)) {
                    _tmpParentDeviceType = null;
                } else {
                    _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                }
                final String _tmpStreamType;
                if (_cursor.isNull(_cursorIndexOfStreamType)) {
                    _tmpStreamType = null;
                } else {
                    _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                }
                final boolean _tmpIsTlvSwitchOn;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn);
                _tmpIsTlvSwitchOn = _tmp_2 != 0;
                final boolean _tmpIsDisplayAlarm;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisplayAlarm);
                _tmpIsDisplayAlarm = _tmp_3 != 0;
                final String _tmpChannelAbility;
                if (_cursor.isNull(_cursorIndexOfChannelAbility)) {
                    _tmpChannelAbility = null;
                } else {
                    _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                }
                final int _tmpChannelIndex;
                _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                final int _tmpStorageCardStatus;
                _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                final String _tmpMaskMode;
                if (_cursor.isNull(_cursorIndexOfMaskMode)) {
                    _tmpMaskMode = null;
                } else {
                    _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                }
                // Only these sixteen values go through the constructor, and the argument order
                // differs from the column order: the stream type comes after the channel index.
                // Every other column is applied through a setter afterwards.
                _item = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                final String _tmpChannelDeviceId;
                if (_cursor.isNull(_cursorIndexOfChannelDeviceId)) {
                    _tmpChannelDeviceId = null;
                } else {
                    _tmpChannelDeviceId = _cursor.getString(_cursorIndexOfChannelDeviceId);
                }
                // Setter fields are filled after construction. Anything the constructor derives
                // from its own arguments cannot depend on these values.
                _item.setChannelDeviceId(_tmpChannelDeviceId);
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                _item.setChannelId(_tmpChannelId);
                final String _tmpAccessProtocol;
                if (_cursor.isNull(_cursorIndexOfAccessProtocol)) {
                    _tmpAccessProtocol = null;
                } else {
                    _tmpAccessProtocol = _cursor.getString(_cursorIndexOfAccessProtocol);
                }
                _item.setAccessProtocol(_tmpAccessProtocol);
                final String _tmpChannelState;
                if (_cursor.isNull(_cursorIndexOfChannelState)) {
                    _tmpChannelState = null;
                } else {
                    _tmpChannelState = _cursor.getString(_cursorIndexOfChannelState);
                }
                _item.setChannelState(_tmpChannelState);
                final String _tmpParentDeviceName;
                if (_cursor.isNull(_cursorIndexOfParentDeviceName)) {
                    _tmpParentDeviceName = null;
                } else {
                    _tmpParentDeviceName = _cursor.getString(_cursorIndexOfParentDeviceName);
                }
                _item.setParentDeviceName(_tmpParentDeviceName);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfChannelResourceState)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfChannelResourceState);
                }
                // The stored text is split into an array by the shared converter. A NULL column
                // passes null through to it.
                _item.setChannelResourceState(StringArrayTypeConverter.splitToArray(_tmp_4));
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _item.setChannelModel(_tmpChannelModel);
                final int _tmpOwnType;
                // own_type is read as a plain int, so a NULL column comes back from the cursor as
                // 0, not as null.
                _tmpOwnType = _cursor.getInt(_cursorIndexOfOwnType);
                _item.setOwnType(_tmpOwnType);
                final int _tmpShareNum;
                _tmpShareNum = _cursor.getInt(_cursorIndexOfShareNum);
                _item.setShareNum(_tmpShareNum);
                final String _tmpChannelAddTime;
                if (_cursor.isNull(_cursorIndexOfChannelAddTime)) {
                    _tmpChannelAddTime = null;
                } else {
                    _tmpChannelAddTime = _cursor.getString(_cursorIndexOfChannelAddTime);
                }
                _item.setChannelAddTime(_tmpChannelAddTime);
                final String _tmpGroupId;
                if (_cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpGroupId = null;
                } else {
                    _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                }
                _item.setGroupId(_tmpGroupId);
                final String _tmpSceneId;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _tmpSceneId = null;
                } else {
                    _tmpSceneId = _cursor.getString(_cursorIndexOfSceneId);
                }
                _item.setSceneId(_tmpSceneId);
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfCloudStorageState)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfCloudStorageState);
                }
                // Cloud storage state is stored as JSON text and parsed by the converter instance
                // held in this class. A NULL column is passed to it as null.
                _item.setCloudStorageState(__cloudStorageStateConverter.fromJson2(_tmp_5));
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
                }
                // The checked version list is stored as JSON text and turned back into a list
                // here. NULL is passed straight to the converter.
                _item.setCheckedVersionList(__stringListConverter.fromJsonList(_tmp_6));
                final String _tmpUncheckedUpgradeableVersion;
                if (_cursor.isNull(_cursorIndexOfUncheckedUpgradeableVersion)) {
                    _tmpUncheckedUpgradeableVersion = null;
                } else {
                    _tmpUncheckedUpgradeableVersion = _cursor.getString(_cursorIndexOfUncheckedUpgradeableVersion);
                }
                _item.setUncheckedUpgradeableVersion(_tmpUncheckedUpgradeableVersion);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean isChannelTableEmpty() {
        // The SQL itself makes the comparison and returns 1 when the table has no rows and 0
        // otherwise. COUNT(*) always yields one row, so the false branch below only guards a
        // cursor that yields nothing.
        final String _sql = "SELECT COUNT(*) = 0 FROM channel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        // The cursor and the statement are freed in finally even if reading the count throws.
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                // A non-zero value means the table is empty. The value is inverted compared with a
                // plain count, so don't read it as "has rows".
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countAllocatedInSceneOne(final String sceneId) {
        // LIMIT 1 limits the rows of the result, not the rows counted. The aggregate already gives
        // a single row, so this returns the full match count, the same as countAllocatedInScene.
        final String _sql = "SELECT COUNT(*) FROM Channel WHERE scene_id = ? AND channel_state != 'UNALLOCATED' limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (sceneId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sceneId);
        }
        __db.assertNotSuspendingTransaction();
        // Passing false means the query runs without cancellation support and without copying the
        // cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // COUNT(*) always returns one row, so this branch is the normal path. The 0 in the
                // else branch only covers an empty cursor.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int updateTopStatus(final String channelId, final boolean isTop) {
        // This checks the database is not inside a suspending (coroutine) transaction before it
        // blocks the calling thread.
        __db.assertNotSuspendingTransaction();
        // The shared statement is compiled once and reused between calls. It must be handed back
        // through release, which the finally block does, or later calls cannot reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTopState.acquire();
        int _argIndex = 1;
        // The flag is stored as 1 or 0, matching the readers, which treat any non-zero value as
        // true.
        final int _tmp = isTop ? 1 : 0;
        // Arguments are bound by position: the flag goes in slot 1 and the channel id in slot 2.
        // Swapping them would write the wrong column or match the wrong rows.
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (channelId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, channelId);
        }
        // The update runs in its own transaction. When the caller already holds a transaction,
        // this one nests inside it. Leaving out setTransactionSuccessful would roll the change
        // back in endTransaction.
        __db.beginTransaction();
        try {
            // The return value is the number of rows changed. It is 0 when no channel has that id,
            // and also for a null id, because "= NULL" never matches.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateTopState.release(_stmt);
        }
    }

    @Override
    public String getChannelResourceState(final String parentDeviceId) {
        // Several channels can share one parent_device_id. Only the first row returned is read,
        // and the query has no ORDER BY, so which row that is remains undefined.
        final String _sql = "select channelResourceState from channel where parent_device_id == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (parentDeviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentDeviceId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            // A null return has two causes: no matching row, or a matching row whose column is
            // NULL. Callers cannot tell these apart.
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
    public void insertChannel(final Channel channel) {
        // The insert is wrapped in a transaction so a failure inside the adapter rolls back. The
        // conflict behavior comes from the insertion adapter.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfChannel.insert(channel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int countAllocatedInScene(final String sceneId) {
        // A row whose channel_state is NULL fails the != test and is not counted. A null sceneId
        // makes scene_id = NULL, which is never true, so the method returns 0.
        final String _sql = "SELECT COUNT(*) FROM Channel WHERE scene_id = ? AND channel_state != 'UNALLOCATED'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (sceneId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sceneId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Channel findByDeviceChannelId(final String deviceChannelId) {
        // If several rows share the device_channel_id, only the first is mapped. With no match the
        // method returns null.
        final String _sql = "SELECT * FROM channel WHERE device_channel_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (deviceChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceChannelId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, not by position. A column missing from the schema
            // throws here, before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
            final int _cursorIndexOfParentDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _cursorIndexOfParentDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _cursorIndexOfChannelAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
            final int _cursorIndexOfChannelIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_index");
            final int _cursorIndexOfChannelModel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_model");
            final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "own_type");
            final int _cursorIndexOfShareNum = CursorUtil.getColumnIndexOrThrow(_cursor, "share_num");
            final int _cursorIndexOfStorageCardStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_card_status");
            final int _cursorIndexOfMaskMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_mode");
            final int _cursorIndexOfChannelAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_add_time");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
            final int _cursorIndexOfSceneId = CursorUtil.getColumnIndexOrThrow(_cursor, "scene_id");
            final int _cursorIndexOfCloudStorageState = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_storage_state");
            final int _cursorIndexOfCheckedVersionList = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_version_list");
            final int _cursorIndexOfUncheckedUpgradeableVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "unchecked_upgradeable_version");
            final Channel _result;
            // Only the first row is read. Later rows with the same id are ignored.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDeviceChannelId;
                if (_cursor.isNull(_cursorIndexOfDeviceChannelId)) {
                    _tmpDeviceChannelId = null;
                } else {
                    _tmpDeviceChannelId = _cursor.getString(_cursorIndexOfDeviceChannelId);
                }
                final String _tmpChannelName;
                if (_cursor.isNull(_cursorIndexOfChannelName)) {
                    _tmpChannelName = null;
                } else {
                    _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                final boolean _tmpIsTop;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsTop);
                _tmpIsTop = _tmp != 0;
                final boolean _tmpDoNotDisturb;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfDoNotDisturb);
                _tmpDoNotDisturb = _tmp_1 != 0;
                final String _tmpDoNotDisturbExpiration;
                if (_cursor.isNull(_cursorIndexOfDoNotDisturbExpiration)) {
                    _tmpDoNotDisturbExpiration = null;
                } else {
                    _tmpDoNotDisturbExpiration = _cursor.getString(_cursorIndexOfDoNotDisturbExpiration);
                }
                final String _tmpParentDeviceId;
                if (_cursor.isNull(_cursorIndexOfParentDeviceId)) {
                    _tmpParentDeviceId = null;
                } else {
                    _tmpParentDeviceId = _cursor.getString(_cursorIndexOfParentDeviceId);
                }
                final String _tmpParentDeviceType;
                if (_cursor.isNull(_cursorIndexOfParentDeviceType)) {
                    _tmpParentDeviceType = null;
                } else {
                    _tmpParentDeviceType = _cursor.getString(_cursorIndexOfParentDeviceType);
                }
                final String _tmpStreamType;
                if (_cursor.isNull(_cursorIndexOfStreamType)) {
                    _tmpStreamType = null;
                } else {
                    _tmpStreamType = _cursor.getString(_cursorIndexOfStreamType);
                }
                final boolean _tmpIsTlvSwitchOn;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsTlvSwitchOn);
                _tmpIsTlvSwitchOn = _tmp_2 != 0;
                final boolean _tmpIsDisplayAlarm;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsDisplayAlarm);
                _tmpIsDisplayAlarm = _tmp_3 != 0;
                final String _tmpChannelAbility;
                if (_cursor.isNull(_cursorIndexOfChannelAbility)) {
                    _tmpChannelAbility = null;
                } else {
                    _tmpChannelAbility = _cursor.getString(_cursorIndexOfChannelAbility);
                }
                final int _tmpChannelIndex;
                _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                final int _tmpStorageCardStatus;
                _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                final String _tmpMaskMode;
                if (_cursor.isNull(_cursorIndexOfMaskMode)) {
                    _tmpMaskMode = null;
                } else {
                    _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                }
                // This builds the object the same way as the search list: constructor values
                // first, then setters. Keep both mappings in step when a column is added.
                _result = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                final String _tmpChannelDeviceId;
                if (_cursor.isNull(_cursorIndexOfChannelDeviceId)) {
                    _tmpChannelDeviceId = null;
                } else {
                    _tmpChannelDeviceId = _cursor.getString(_cursorIndexOfChannelDeviceId);
                }
                _result.setChannelDeviceId(_tmpChannelDeviceId);
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                _result.setChannelId(_tmpChannelId);
                final String _tmpAccessProtocol;
                if (_cursor.isNull(_cursorIndexOfAccessProtocol)) {
                    _tmpAccessProtocol = null;
                } else {
                    _tmpAccessProtocol = _cursor.getString(_cursorIndexOfAccessProtocol);
                }
                _result.setAccessProtocol(_tmpAccessProtocol);
                final String _tmpChannelState;
                if (_cursor.isNull(_cursorIndexOfChannelState)) {
                    _tmpChannelState = null;
                } else {
                    _tmpChannelState = _cursor.getString(_cursorIndexOfChannelState);
                }
                _result.setChannelState(_tmpChannelState);
                final String _tmpParentDeviceName;
                if (_cursor.isNull(_cursorIndexOfParentDeviceName)) {
                    _tmpParentDeviceName = null;
                } else {
                    _tmpParentDeviceName = _cursor.getString(_cursorIndexOfParentDeviceName);
                }
                _result.setParentDeviceName(_tmpParentDeviceName);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfChannelResourceState)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfChannelResourceState);
                }
                _result.setChannelResourceState(StringArrayTypeConverter.splitToArray(_tmp_4));
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _result.setChannelModel(_tmpChannelModel);
                final int _tmpOwnType;
                _tmpOwnType = _cursor.getInt(_cursorIndexOfOwnType);
                _result.setOwnType(_tmpOwnType);
                final int _tmpShareNum;
                _tmpShareNum = _cursor.getInt(_cursorIndexOfShareNum);
                _result.setShareNum(_tmpShareNum);
                final String _tmpChannelAddTime;
                if (_cursor.isNull(_cursorIndexOfChannelAddTime)) {
                    _tmpChannelAddTime = null;
                } else {
                    _tmpChannelAddTime = _cursor.getString(_cursorIndexOfChannelAddTime);
                }
                _result.setChannelAddTime(_tmpChannelAddTime);
                final String _tmpGroupId;
                if (_cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpGroupId = null;
                } else {
                    _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                }
                _result.setGroupId(_tmpGroupId);
                final String _tmpSceneId;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _tmpSceneId = null;
                } else {
                    _tmpSceneId = _cursor.getString(_cursorIndexOfSceneId);
                }
                _result.setSceneId(_tmpSceneId);
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfCloudStorageState)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfCloudStorageState);
                }
                _result.setCloudStorageState(__cloudStorageStateConverter.fromJson2(_tmp_5));
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
                }
                _result.setCheckedVersionList(__stringListConverter.fromJsonList(_tmp_6));
                final String _tmpUncheckedUpgradeableVersion;
                if (_cursor.isNull(_cursorIndexOfUncheckedUpgradeableVersion)) {
                    _tmpUncheckedUpgradeableVersion = null;
                } else {
                    _tmpUncheckedUpgradeableVersion = _cursor.getString(_cursorIndexOfUncheckedUpgradeableVersion);
                }
                _result.setUncheckedUpgradeableVersion(_tmpUncheckedUpgradeableVersion);
            } else {
                // No row matches, so the result is null. Callers must check for it.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
