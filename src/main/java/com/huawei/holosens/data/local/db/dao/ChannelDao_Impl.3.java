package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChannelDao_Impl implements ChannelDao {
  public final RoomDatabase __db;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByDeviceChannelId;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByDeviceChannelId_1;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll2;

  public final CloudStorageStateConverter __cloudStorageStateConverter = new CloudStorageStateConverter();

  public final StringListConverter __stringListConverter = new StringListConverter();

  // Returns every channel whose state is anything other than 'UNALLOCATED', ordered by id
  // ascending. A row whose channel_state is NULL is also left out, because in SQL comparing NULL
  // with != is never true. An empty table gives an empty list, not null.
  @Override
  public List<Channel> getAllocatedChannels() {
    // The column-name filter is a string literal in the SQL. If the stored spelling of the
    // unallocated state changes, this query and hasAllocatedExcludingGroup must both change with
    // it.
    final String _sql = "SELECT * FROM channel WHERE channel_state != 'UNALLOCATED' ORDER BY id ASC";
    // The 0 is the number of bind arguments. It must match the count of ? placeholders in _sql,
    // which here has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room throws here if this blocking call runs inside a suspending transaction, so the query
    // never joins such a transaction by accident.
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied into memory first (the false flag), so it must stay open until
    // every row has been read. The finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop, so a column that is missing or
      // renamed fails fast with an exception instead of giving wrong data per row. SELECT * means
      // the column order is not fixed, which is why names are used here.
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
      // This column name is camelCase, unlike the snake_case names around it. The string must
      // match the stored column name exactly or getColumnIndexOrThrow fails.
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
      // The list is sized to the row count up front, so it does not grow while filling. With zero
      // rows the list is simply empty.
      final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Channel _item;
        final int _tmpId;
        // The int columns are read without an isNull check. Each String column is first checked
        // with isNull, so a NULL stays null rather than becoming a value.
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
        // Booleans are stored as integers. Any nonzero value reads as true, for example 1 gives
        // true and 0 gives false.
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
        // The constructor's argument order does not follow the column order. For example,
        // _tmpStreamType is passed after _tmpChannelIndex, and _tmpStorageCardStatus comes last.
        // Reordering these arguments would silently swap same-typed values. Only these sixteen
        // fields go through the constructor. The rest are set afterwards through setters, so each
        // setter call below is needed, or that field keeps the value the constructor left.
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
        final String[] _tmpChannelResourceState;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfChannelResourceState)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfChannelResourceState);
        }
        // The stored text is turned into an array by the static splitToArray. A NULL column passes
        // null into it.
        _tmpChannelResourceState = StringArrayTypeConverter.splitToArray(_tmp_4);
        _item.setChannelResourceState(_tmpChannelResourceState);
        final String _tmpChannelModel;
        if (_cursor.isNull(_cursorIndexOfChannelModel)) {
          _tmpChannelModel = null;
        } else {
          _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
        }
        _item.setChannelModel(_tmpChannelModel);
        _item.setOwnType(_cursor.getInt(_cursorIndexOfOwnType));
        _item.setShareNum(_cursor.getInt(_cursorIndexOfShareNum));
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
        final CloudStorageState _tmpCloudStorageState;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCloudStorageState)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCloudStorageState);
        }
        // The stored text is decoded into a CloudStorageState by the converter instance held in
        // this class. A NULL column passes null into the converter.
        _tmpCloudStorageState = __cloudStorageStateConverter.fromJson2(_tmp_5);
        _item.setCloudStorageState(_tmpCloudStorageState);
        final List<String> _tmpCheckedVersionList;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
        }
        // The stored text becomes a List through the shared StringListConverter. A NULL column
        // passes null in.
        _tmpCheckedVersionList = __stringListConverter.stringToList(_tmp_6);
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
      // The cursor is closed before the query object is released, on both the normal path and the
      // exception path. This way a failed mapping does not leak the cursor or the pooled
      // statement.
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes the rows matched by the prepared delete statement and returns how many rows it
  // removed.
  @Override
  public int deleteByDeviceChannelId(final String deviceChannelId) {
    // The same guard against running inside a suspending transaction applies to writes.
    __db.assertNotSuspendingTransaction();
    // The shared statement is compiled once and reused across calls. Acquire and release must
    // always be paired, which the finally block guarantees.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDeviceChannelId.acquire();
    int _argIndex = 1;
    // A null id is bound as SQL NULL rather than as a string.
    if (deviceChannelId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceChannelId);
    }
    // The update runs in its own transaction. setTransactionSuccessful comes after the execute
    // call, so if execute throws, endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByDeviceChannelId.release(_stmt);
    }
  }

  // Runs the prepared update and returns the affected row count. Bind positions are fixed by that
  // statement's SQL: deviceChannelId goes to 1, groupId to 2 and sceneId to 3. This order differs
  // from the parameter order of this method, so a change to the SQL placeholders needs the indexes
  // here changed to match.
  @Override
  public int moveGroupInScene(final String groupId, final String sceneId,
      final String deviceChannelId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll2.acquire();
    int _argIndex = 1;
    if (deviceChannelId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceChannelId);
    }
    _argIndex = 2;
    if (groupId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, groupId);
    }
    _argIndex = 3;
    if (sceneId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneId);
    }
    // The transaction handling is the same as in the delete: commit only after a successful
    // execute, and roll back if it throws.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // The transaction is ended before the statement is released back for reuse.
      __db.endTransaction();
      __preparedStmtOfDeleteAll2.release(_stmt);
    }
  }

  // Returns every channel whose parent_device_id equals the argument, in no stated order because
  // the SQL has no ORDER BY. A null argument binds NULL, and since = NULL never matches, the
  // result is then an empty list.
  @Override
  public List<Channel> getByDeviceId(final String parentDeviceId) {
    final String _sql = "SELECT * from Channel WHERE parent_device_id = ?";
    // The 1 matches the single ? placeholder.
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
      // Row mapping from here on is the same as in getAllocatedChannels. A change to the Channel
      // fields must be made in both methods.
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
        final String[] _tmpChannelResourceState;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfChannelResourceState)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfChannelResourceState);
        }
        _tmpChannelResourceState = StringArrayTypeConverter.splitToArray(_tmp_4);
        _item.setChannelResourceState(_tmpChannelResourceState);
        final String _tmpChannelModel;
        if (_cursor.isNull(_cursorIndexOfChannelModel)) {
          _tmpChannelModel = null;
        } else {
          _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
        }
        _item.setChannelModel(_tmpChannelModel);
        _item.setOwnType(_cursor.getInt(_cursorIndexOfOwnType));
        _item.setShareNum(_cursor.getInt(_cursorIndexOfShareNum));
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
        final CloudStorageState _tmpCloudStorageState;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCloudStorageState)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCloudStorageState);
        }
        _tmpCloudStorageState = __cloudStorageStateConverter.fromJson2(_tmp_5);
        _item.setCloudStorageState(_tmpCloudStorageState);
        final List<String> _tmpCheckedVersionList;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
        }
        _tmpCheckedVersionList = __stringListConverter.stringToList(_tmp_6);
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

  // Counts matching channels in a scene outside the given group that are not 'UNALLOCATED'.
  // Callers use a result above 0 as the answer "yes". Rows whose group_id is NULL are never
  // counted, since != NULL is never true. A null sceneId or groupId makes the count 0.
  @Override
  public int hasAllocatedExcludingGroup(final String sceneId, final String groupId) {
    // COUNT(*) always yields exactly one row, so limit 1 does not cap the count. For example,
    // three matching rows still return 3.
    final String _sql = "SELECT COUNT(*) FROM Channel WHERE scene_id = ? AND group_id != ? AND channel_state != 'UNALLOCATED' limit 1";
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
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The else branch keeps the method returning 0 if the cursor has no row at all.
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
}
