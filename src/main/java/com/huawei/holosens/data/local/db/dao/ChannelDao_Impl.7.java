package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access implementation for the Channel table. Every query and update checks first that
 * it is not running inside a suspending transaction, and every write runs in its own transaction
 * so a failure leaves the table unchanged.
 */
public final class ChannelDao_Impl implements ChannelDao {
  public final RoomDatabase __db;

  public final EntityDeletionOrUpdateAdapter<Channel> __updateAdapterOfChannel;

  public final CloudStorageStateConverter __cloudStorageStateConverter = new CloudStorageStateConverter();

  public final StringListConverter __stringListConverter = new StringListConverter();

  public final SharedSQLiteStatement __preparedStmtOfUpdateChannel;

  public final SharedSQLiteStatement __preparedStmtOfUpdateChannel_1;

  @Override
  public int updateSceneIdByDeviceChannelIds(final List<String> deviceChannelIds,
      final String sceneId) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE Channel SET scene_id = ");
    _stringBuilder.append("?");
    // The IN list gets one placeholder per id, so the SQL text changes with the list size and is
    // compiled again on every call. Each id is a separate bound variable, so the list length is
    // capped by SQLite's limit on host parameters. An empty list produces "IN ()", which SQLite
    // treats as false, so no rows are updated and 0 is returned.
    _stringBuilder.append(" WHERE device_channel_id IN (");
    final int _inputSize = deviceChannelIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // The scene id must be bound at index 1 because its placeholder comes before the IN list in
    // the SQL. The ids therefore start at index 2; reordering the SQL would silently swap the
    // values.
    int _argIndex = 1;
    // A null sceneId clears scene_id on every matched row rather than skipping the update.
    if (sceneId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneId);
    }
    _argIndex = 2;
    for (String _item : deviceChannelIds) {
      // A null id is bound as NULL, but NULL never compares equal inside IN, so that entry updates
      // nothing. Duplicate ids are harmless and each row is counted once.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is fully bound before the transaction opens, so a binding error never leaves a
    // transaction half begun.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateChannel(final Channel channel) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // The adapter matches rows by the entity's primary key and returns how many rows changed: 0
      // if no row has that id, 1 if one does.
      _total +=__updateAdapterOfChannel.handle(channel);
      __db.setTransactionSuccessful();
      // Returning inside try is fine because finally still runs endTransaction. Because
      // setTransactionSuccessful has already been called, the update is committed rather than
      // rolled back.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Channel getByParentAndChannelId(final String parentDeviceId, final String channelId) {
    final String _sql = "SELECT * FROM channel WHERE parent_device_id = ? AND channel_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument is bound as NULL. Equality with NULL is never true in SQL, so a null parent
    // or channel id always yields a null result instead of matching rows whose column is NULL.
    if (parentDeviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentDeviceId);
    }
    _argIndex = 2;
    if (channelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before any row is read. If the table lacks one
      // of these columns, the query throws rather than returning partly filled objects.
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
      // Only the first matching row is read. If several rows share the same parent and channel id,
      // which one is returned depends on SQLite's scan order.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        // Integer columns are read without a null check, so a NULL in id, channel_index,
        // storage_card_status, own_type or share_num comes back as 0.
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
        // Booleans are stored as integers. Any nonzero value reads as true; for example, 2 gives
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
        // The constructor covers only some of the columns. The remaining fields are filled
        // afterwards through setters, so any invariant the constructor enforces does not apply to
        // them.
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
        final String[] _tmpChannelResourceState;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfChannelResourceState)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfChannelResourceState);
        }
        // The converter receives null when the column is NULL, so the converter decides whether
        // the field ends up null or empty.
        _tmpChannelResourceState = StringArrayTypeConverter.splitToArray(_tmp_4);
        _result.setChannelResourceState(_tmpChannelResourceState);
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
        final CloudStorageState _tmpCloudStorageState;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCloudStorageState)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCloudStorageState);
        }
        // The stored JSON is turned back into an object here. A NULL column passes null into the
        // converter unchanged.
        _tmpCloudStorageState = __cloudStorageStateConverter.fromJson2(_tmp_5);
        _result.setCloudStorageState(_tmpCloudStorageState);
        final List<String> _tmpCheckedVersionList;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
        }
        // The checked version list is stored as JSON text and rebuilt into a list on every read.
        _tmpCheckedVersionList = __stringListConverter.fromJson(_tmp_6);
        _result.setCheckedVersionList(_tmpCheckedVersionList);
        final String _tmpUncheckedUpgradeableVersion;
        if (_cursor.isNull(_cursorIndexOfUncheckedUpgradeableVersion)) {
          _tmpUncheckedUpgradeableVersion = null;
        } else {
          _tmpUncheckedUpgradeableVersion = _cursor.getString(_cursorIndexOfUncheckedUpgradeableVersion);
        }
        _result.setUncheckedUpgradeableVersion(_tmpUncheckedUpgradeableVersion);
      } else {
        // A missing row gives null rather than an exception, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to Room's pool, and both happen
      // even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int updateMaskMode(final String channelId, final String maskMode) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is pooled and reused across calls. It must go back to the pool through
    // release in the finally block even when execution throws, or later calls cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateChannel_1.acquire();
    // The bind order, mask mode first and channel id second, must match the placeholder order of
    // the SQL behind this shared statement.
    int _argIndex = 1;
    if (maskMode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, maskMode);
    }
    _argIndex = 2;
    // A null channelId binds NULL, which matches no row under equality, so the method returns 0
    // and nothing changes.
    if (channelId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, channelId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // The transaction is ended before the statement is released, so the statement is never
      // handed to another caller while this write is still open.
      __db.endTransaction();
      __preparedStmtOfUpdateChannel_1.release(_stmt);
    }
  }

  @Override
  public List<Channel> searchChannels(final String keyword) {
    // Both placeholders receive the same keyword, so one search matches either the channel name or
    // the parent device id. The ESCAPE '/' clause means a caller who wants a literal '%' or '_' in
    // the keyword must prefix it with '/', and a literal '/' must be written as '//'. A null
    // keyword binds NULL to both sides, and LIKE against NULL is never true, so the result is an
    // empty list rather than every row.
    final String _sql = "SELECT * FROM Channel WHERE channel_name LIKE '%'||?||'%' ESCAPE '/' OR parent_device_id LIKE '%'||?||'%' ESCAPE '/'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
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
      // The list is presized from the cursor's row count. An empty match returns an empty list,
      // never null.
      final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
      // The column indexes found above are reused for every row, so the by-name lookups happen
      // once per query rather than once per row.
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
        // As in the single-row lookup, constructor fields are set first and the remaining columns
        // are applied through setters.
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
        _tmpCheckedVersionList = __stringListConverter.fromJson(_tmp_6);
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
      // This cleanup mirrors the single-row lookup: the cursor is closed and the pooled query is
      // released even if building any row fails.
      _cursor.close();
      _statement.release();
    }
  }
}
