package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/*
 * Room implementation of the channel queries and updates, including the row-to-Channel
 * mapping and the type conversions used when reading rows.
 */
public final class ChannelDao_Impl implements ChannelDao {
    public final CloudStorageStateConverter __cloudStorageStateConverter = new CloudStorageStateConverter();

    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Channel> __insertionAdapterOfChannel;

    public final SharedSQLiteStatement __preparedStmtOfUpdateScene;

    public final StringListConverter __stringListConverter = new StringListConverter();

    @Override
    public int countAllocatedExcludingGroup(String sceneId, String groupId) {
        // Rows whose channel_state is NULL are not counted either, because "!= 'UNALLOCATED'" is
        // not true for NULL.
        final String _sql = "SELECT COUNT(*) FROM Channel WHERE scene_id = ? AND group_id != ? AND channel_state != 'UNALLOCATED'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null id binds SQL NULL, and "= NULL" or "!= NULL" is never true, so a null scene or
        // group id makes the count 0.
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
        // A blocking query must not run inside a suspending transaction; this check throws before
        // the cursor is opened.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) always yields one row; the fallback to 0 only covers a cursor that is empty
            // anyway.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled statement released on every exit path, including
            // when reading a column throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int updateStreamType(String channelId, String streamType) {
        __db.assertNotSuspendingTransaction();
        // This reuses the shared prepared statement, so its SQL must take the stream type as the
        // first placeholder and the channel id as the second, matching the bind order below.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateScene.acquire();
        // The second argument is bound first, the first argument second.
        int _argIndex = 1;
        if (streamType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, streamType);
        }
        _argIndex = 2;
        if (channelId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, channelId);
        }
        __db.beginTransaction();
        try {
            // The result is the number of rows changed; zero means no row matched the channel id.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // The statement goes back to the shared pool only after the transaction ends, whether
            // the update succeeded or threw, so the next caller can acquire it again.
            __preparedStmtOfUpdateScene.release(_stmt);
        }
    }

    @Override
    public List<Channel> getShareableChannels(List<String> deviceIds) {
        // The same id list fills both the IN list and the ORDER BY list, so the statement needs
        // twice as many bound arguments as there are ids; with 3 ids there are 6 placeholders and
        // _argCount is 6.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Channel WHERE device_channel_id IN (");
        // An empty id list gives an IN with no placeholders and an ORDER BY with nothing after it,
        // so callers should pass at least one id.
        final int _inputSize = deviceIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // Only rows with own_type 1 and a share_num below 100 are returned; a row at 100 or above
        // is dropped even when its id is in the list.
        _stringBuilder.append(") AND share_num < 100 AND own_type == 1 ORDER BY ");
        final int _inputSize_1 = deviceIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize + _inputSize_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // The ids are bound twice: once for the IN list, once for the ORDER BY list.
        int _argIndex = 1;
        for (String _item : deviceIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The second pass starts right after the IN placeholders; with 3 ids it binds positions 4,
        // 5 and 6, and starting it at 1 would overwrite the IN values and leave the ORDER BY ones
        // unbound.
        _argIndex = 1 + _inputSize;
        for (String _item_1 : deviceIds) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop, so the mapping survives
            // a change in column order, and a missing column throws here rather than on the first
            // row.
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
            // The list is sized from the cursor's row count so it does not grow while rows are
            // appended.
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Channel _item_2;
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
                // Booleans are stored as integers, and any nonzero value reads as true.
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
                // channel_index and storage_card_status are read as plain ints, so a NULL becomes
                // 0 rather than null.
                _tmpChannelIndex = _cursor.getInt(_cursorIndexOfChannelIndex);
                final int _tmpStorageCardStatus;
                _tmpStorageCardStatus = _cursor.getInt(_cursorIndexOfStorageCardStatus);
                final String _tmpMaskMode;
                if (_cursor.isNull(_cursorIndexOfMaskMode)) {
                    _tmpMaskMode = null;
                } else {
                    _tmpMaskMode = _cursor.getString(_cursorIndexOfMaskMode);
                }
                // The constructor takes only some of the columns; the rest are set through setters
                // afterwards, so a new column must be added to one of these two routes or it stays
                // at the Channel default.
                _item_2 = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                final String _tmpChannelDeviceId;
                if (_cursor.isNull(_cursorIndexOfChannelDeviceId)) {
                    _tmpChannelDeviceId = null;
                } else {
                    _tmpChannelDeviceId = _cursor.getString(_cursorIndexOfChannelDeviceId);
                }
                _item_2.setChannelDeviceId(_tmpChannelDeviceId);
                final String _tmpChannelId;
                if (_cursor.isNull(_cursorIndexOfChannelId)) {
                    _tmpChannelId = null;
                } else {
                    _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
                }
                _item_2.setChannelId(_tmpChannelId);
                final String _tmpAccessProtocol;
                if (_cursor.isNull(_cursorIndexOfAccessProtocol)) {
                    _tmpAccessProtocol = null;
                } else {
                    _tmpAccessProtocol = _cursor.getString(_cursorIndexOfAccessProtocol);
                }
                _item_2.setAccessProtocol(_tmpAccessProtocol);
                final String _tmpChannelState;
                if (_cursor.isNull(_cursorIndexOfChannelState)) {
                    _tmpChannelState = null;
                } else {
                    _tmpChannelState = _cursor.getString(_cursorIndexOfChannelState);
                }
                _item_2.setChannelState(_tmpChannelState);
                final String _tmpParentDeviceName;
                if (_cursor.isNull(_cursorIndexOfParentDeviceName)) {
                    _tmpParentDeviceName = null;
                } else {
                    _tmpParentDeviceName = _cursor.getString(_cursorIndexOfParentDeviceName);
                }
                _item_2.setParentDeviceName(_tmpParentDeviceName);
                final String _tmpChannelResourceState;
                if (_cursor.isNull(_cursorIndexOfChannelResourceState)) {
                    _tmpChannelResourceState = null;
                } else {
                    _tmpChannelResourceState = _cursor.getString(_cursorIndexOfChannelResourceState);
                }
                final String[] _tmpChannelResourceState_1;
                // The stored string, which may be null, is split into the array form the entity
                // keeps; the null case is handled by the converter.
                _tmpChannelResourceState_1 = StringArrayTypeConverter.splitToArray(_tmpChannelResourceState);
                _item_2.setChannelResourceState(_tmpChannelResourceState_1);
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _item_2.setChannelModel(_tmpChannelModel);
                // own_type and share_num are read with getInt, so a NULL in either column reads as
                // 0.
                _item_2.setOwnType(_cursor.getInt(_cursorIndexOfOwnType));
                _item_2.setShareNum(_cursor.getInt(_cursorIndexOfShareNum));
                final String _tmpChannelAddTime;
                if (_cursor.isNull(_cursorIndexOfChannelAddTime)) {
                    _tmpChannelAddTime = null;
                } else {
                    _tmpChannelAddTime = _cursor.getString(_cursorIndexOfChannelAddTime);
                }
                _item_2.setChannelAddTime(_tmpChannelAddTime);
                final String _tmpGroupId;
                if (_cursor.isNull(_cursorIndexOfGroupId)) {
                    _tmpGroupId = null;
                } else {
                    _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                }
                _item_2.setGroupId(_tmpGroupId);
                final String _tmpSceneId;
                if (_cursor.isNull(_cursorIndexOfSceneId)) {
                    _tmpSceneId = null;
                } else {
                    _tmpSceneId = _cursor.getString(_cursorIndexOfSceneId);
                }
                _item_2.setSceneId(_tmpSceneId);
                final String _tmpCloudStorageState;
                if (_cursor.isNull(_cursorIndexOfCloudStorageState)) {
                    _tmpCloudStorageState = null;
                } else {
                    _tmpCloudStorageState = _cursor.getString(_cursorIndexOfCloudStorageState);
                }
                // Cloud storage state and the checked version list are stored as text and turned
                // back into objects through the converter instances held by this DAO.
                _item_2.setCloudStorageState(__cloudStorageStateConverter.fromJson2(_tmpCloudStorageState));
                final String _tmpCheckedVersionList;
                if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                    _tmpCheckedVersionList = null;
                } else {
                    _tmpCheckedVersionList = _cursor.getString(_cursorIndexOfCheckedVersionList);
                }
                _item_2.setCheckedVersionList(__stringListConverter.stringToList(_tmpCheckedVersionList));
                final String _tmpUncheckedUpgradeableVersion;
                if (_cursor.isNull(_cursorIndexOfUncheckedUpgradeableVersion)) {
                    _tmpUncheckedUpgradeableVersion = null;
                } else {
                    _tmpUncheckedUpgradeableVersion = _cursor.getString(_cursorIndexOfUncheckedUpgradeableVersion);
                }
                _item_2.setUncheckedUpgradeableVersion(_tmpUncheckedUpgradeableVersion);
                _result.add(_item_2);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertChannels(List<Channel> channels) {
        __db.assertNotSuspendingTransaction();
        // All channels are written in one transaction, so a failure on any row rolls back the
        // whole batch.
        __db.beginTransaction();
        try {
            __insertionAdapterOfChannel.insert(channels);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void markTop(List<String> deviceChannelIds) {
        __db.assertNotSuspendingTransaction();
        // The placeholder count is set by the list size at call time, so the statement is compiled
        // for each call rather than shared.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Ids that match no row are skipped without error; the number of changed rows is not
        // returned to the caller.
        _stringBuilder.append("UPDATE channel SET is_top = 1 WHERE device_channel_id in (");
        final int _inputSize = deviceChannelIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : deviceChannelIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The transaction only covers the execution; the statement was compiled and bound before
        // it began.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
