package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps Channel rows to objects for the queries shown; both read paths must keep the same
 * column-to-field mapping, so a change to one copy of the row mapping needs the same change in the
 * other.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChannelDao_Impl implements ChannelDao {
  public final CloudStorageStateConverter cloudStorageStateConverter = new CloudStorageStateConverter();

  public final StringListConverter stringListConverter = new StringListConverter();

  public final RoomDatabase __db;

  public final EntityInsertionAdapter<Channel> __insertionAdapterOfChannel;

  public final SharedSQLiteStatement __sharedStatement;

  @Override
  public LiveData<List<Channel>> observeOwnGroupChannels(String sceneId, String groupId) {
    // A null sceneId or groupId is bound as NULL, and since "= NULL" is never true in SQL, such a
    // call always yields an empty list rather than rows with null ids.
    final String _sql = "SELECT * FROM Channel WHERE scene_id = ? AND group_id = ? AND own_type = 1 ORDER BY is_top DESC, channel_add_time DESC";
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
    // The query runs again each time the Channel table is invalidated, so every write to Channel
    // re-emits the full list; the false flag means it is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Channel"}, false, new Callable<List<Channel>>() {
      @Override
      public List<Channel> call() throws Exception {
        // Each run opens its own cursor over the same bound statement; the finally block closes it
        // even when a column lookup throws.
        final Cursor _cursor = DBUtil.query(ChannelDao_Impl.getDatabase(ChannelDao_Impl.this), _statement, false, null);
        try {
          // Column indexes are looked up once per result by name, so a missing column throws
          // before any row is read instead of failing midway through the list.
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
          // The initial capacity comes from the row count, which may be zero; an empty table gives
          // an empty list, never null.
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
            // Booleans are stored as integers; any non-zero value reads as true, and a NULL reads
            // as 0 and so as false.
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
            // Integer columns are read without a null check, so a NULL here becomes 0 instead of
            // failing.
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
            // Only these sixteen fields go through the constructor, in this exact argument order;
            // note that stream type comes after channel index here, unlike the column order. The
            // rest are set afterwards through setters.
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
            final String _tmpChannelResourceState;
            if (_cursor.isNull(_cursorIndexOfChannelResourceState)) {
              _tmpChannelResourceState = null;
            } else {
              _tmpChannelResourceState = _cursor.getString(_cursorIndexOfChannelResourceState);
            }
            // The resource state is stored as a single string and split back into an array here; a
            // NULL column passes null to the splitter.
            _item.setChannelResourceState(StringArrayTypeConverter.splitToArray(_tmpChannelResourceState));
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
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfCloudStorageState)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfCloudStorageState);
            }
            // Cloud storage state and the checked version list are stored as JSON text and rebuilt
            // through the converters; a NULL column passes null into the converter, whose result
            // is set as is.
            _item.setCloudStorageState(ChannelDao_Impl.getCloudStorageStateConverter(ChannelDao_Impl.this).fromJson2(_tmp_4));
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfCheckedVersionList);
            }
            _item.setCheckedVersionList(ChannelDao_Impl.getStringListConverter(ChannelDao_Impl.this).fromJson(_tmp_5));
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
        }
      }

      @Override
      public void finalize() {
        // The statement is shared by every re-run of the query, so it is released only when the
        // callable is collected, not after each run; releasing it in call would break later
        // refreshes.
        _statement.release();
      }
    });
  }

  @Override
  public int countOwnChannels() {
    // Counts only rows with own_type 1, the same filter the observed group query uses.
    final String _sql = "SELECT COUNT(*) FROM channel WHERE own_type = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Blocking read; this check throws if the caller is inside a suspending transaction, where
    // such a query could deadlock.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT always returns one row, so the zero fallback only covers a cursor that yields
      // nothing.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both run even if reading fails,
      // so the pooled statement is always returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Channel> getAllChannelsSorted() {
    // Pinned rows come first, then newer additions; channel_add_time is text, so the order is by
    // string comparison, not by time value, unless the stored format sorts the same way.
    final String _sql = "SELECT * FROM channel ORDER BY is_top DESC, channel_add_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same blocking-read guard as the count query; this call must not run from within a suspending
    // transaction.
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
      // Unlike the observed query, this returns one snapshot and does not refresh when the table
      // changes.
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
        final String _tmpChannelResourceState;
        if (_cursor.isNull(_cursorIndexOfChannelResourceState)) {
          _tmpChannelResourceState = null;
        } else {
          _tmpChannelResourceState = _cursor.getString(_cursorIndexOfChannelResourceState);
        }
        _item.setChannelResourceState(StringArrayTypeConverter.splitToArray(_tmpChannelResourceState));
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
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfCloudStorageState)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfCloudStorageState);
        }
        // Here the converters are reached directly as fields, while the observed query reaches
        // them through static accessors from its inner callable; both must stay in step.
        _item.setCloudStorageState(cloudStorageStateConverter.fromJson2(_tmp_4));
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCheckedVersionList);
        }
        _item.setCheckedVersionList(stringListConverter.fromJson(_tmp_5));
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
