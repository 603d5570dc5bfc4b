package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the Channel table: each query binds its arguments, runs on the calling thread and
 * maps every row into a Channel, converting stored text columns back into arrays, lists and cloud
 * storage state objects.
 */
public final class ChannelDao_Impl implements ChannelDao {
    public final CloudStorageStateConverter cloudStorageStateConverter = new CloudStorageStateConverter();

    public final StringListConverter stringListConverter = new StringListConverter();

    public final RoomDatabase database;

    public final SharedSQLiteStatement sharedStatement;

    @Override
    public List<Channel> searchInScene(String keyword, String sceneId) {
        // The keyword is wrapped in '%' on both sides, so it matches anywhere in the channel name
        // or parent device id. ESCAPE '/' makes '/' the escape character, so a caller who wants a
        // literal '%' or '_' in the keyword must prefix it with '/'; otherwise those characters
        // act as wildcards.
        final String _sql = "SELECT * FROM Channel WHERE (channel_name LIKE '%'||?||'%' ESCAPE '/' OR parent_device_id LIKE '%'||?||'%' ESCAPE '/') AND scene_id = ?";
        // The 3 must equal the number of '?' placeholders in the SQL. Acquired statements are
        // pooled, so each must be handed back with release() in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // A null keyword binds SQL NULL, and LIKE against NULL is never true, so a null keyword
        // returns an empty list rather than every channel in the scene.
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        // The same keyword is bound twice because the SQL uses it in two LIKE clauses, once for
        // channel_name and once for parent_device_id.
        _argIndex = 2;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        _argIndex = 3;
        // scene_id = NULL is never true in SQL, so a null sceneId yields no rows, even for
        // channels whose scene_id is NULL.
        if (sceneId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sceneId);
        }
        // Throws if called from inside a suspending transaction on this thread, where a blocking
        // query could deadlock.
        database.assertNotSuspendingTransaction();
        // The false argument means no cancellation signal is attached; the cursor is closed in the
        // finally block even if mapping a row throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are looked up by name, so a schema change that drops or renames any of these
            // columns makes the query throw here before any row is read.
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
            // This one column name is camelCase, unlike the snake_case names around it, and must
            // match the table's actual column name exactly.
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
            // The list is sized to the row count up front; with no matching rows the method
            // returns an empty list, never null.
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Channel _item;
                final int _tmpId;
                // Integer columns are read with getInt with no null check, so a NULL in id, the
                // flag columns or the counts comes back as 0 (false for flags).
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
                // Booleans are stored as integers; any non-zero value reads as true.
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
                // The constructor takes its values in a fixed positional order that differs from
                // the column order (stream type comes after channel index). Reordering the
                // arguments would silently swap same-typed fields such as the strings.
                _item = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                final String _tmpChannelDeviceId;
                if (_cursor.isNull(_cursorIndexOfChannelDeviceId)) {
                    _tmpChannelDeviceId = null;
                } else {
                    _tmpChannelDeviceId = _cursor.getString(_cursorIndexOfChannelDeviceId);
                }
                // Fields not taken by the constructor are filled through setters after
                // construction, so they overwrite any default the constructor sets.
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
                final String[] _tmpChannelResourceState;
                // The stored text is split back into an array by the converter; what a NULL or
                // empty column produces depends on splitToArray.
                _tmpChannelResourceState = StringArrayTypeConverter.splitToArray(_tmp_4);
                _item.setChannelResourceState(_tmpChannelResourceState);
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _item.setChannelModel(_tmpChannelModel);
                final int _tmpOwnType;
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
                // Cloud storage state is kept as serialized text and rebuilt by the converter
                // instance held by this DAO.
                _item.setCloudStorageState(cloudStorageStateConverter.fromJson2(_tmp_5));
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
                }
                final List<String> _tmpCheckedVersionList;
                // The checked version list is stored as one text value and turned back into a list
                // by the shared converter instance.
                _tmpCheckedVersionList = stringListConverter.toStringList(_tmp_6);
                _item.setCheckedVersionList(_tmpCheckedVersionList);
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
    public List<Channel> getByParentDeviceId(String parentDeviceId) {
        // Exact match on parent_device_id; a null parentDeviceId binds NULL, which matches no rows
        // because = NULL is never true.
        final String _sql = "SELECT * FROM channel WHERE parent_device_id = ?";
        // The 1 must equal the number of '?' placeholders; the statement is pooled and released in
        // the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (parentDeviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentDeviceId);
        }
        // Blocks the calling thread; throws if called inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Same name-based column lookup and row mapping as searchInScene; changes to the
            // Channel columns must be applied to both methods.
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
            // Returns an empty list, not null, when no channel belongs to the given device.
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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
                // Same positional constructor order as in searchInScene; the two must stay in step
                // with the Channel constructor.
                _item = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                final String _tmpChannelDeviceId;
                if (_cursor.isNull(_cursorIndexOfChannelDeviceId)) {
                    _tmpChannelDeviceId = null;
                } else {
                    _tmpChannelDeviceId = _cursor.getString(_cursorIndexOfChannelDeviceId);
                }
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
                final String[] _tmpChannelResourceState;
                _tmpChannelResourceState = StringArrayTypeConverter.splitToArray(_tmp_4);
                _item.setChannelResourceState(_tmpChannelResourceState);
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _item.setChannelModel(_tmpChannelModel);
                final int _tmpOwnType;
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
                _item.setCloudStorageState(cloudStorageStateConverter.fromJson2(_tmp_5));
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
                }
                final List<String> _tmpCheckedVersionList;
                _tmpCheckedVersionList = stringListConverter.toStringList(_tmp_6);
                _item.setCheckedVersionList(_tmpCheckedVersionList);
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
}
