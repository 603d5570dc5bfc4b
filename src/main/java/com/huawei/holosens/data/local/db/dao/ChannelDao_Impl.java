package com.huawei.holosens.data.local.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.Collections;
import java.util.List;

/**
 * Maps Channel entities to the Channel table through Room: one reusable insert adapter, one update
 * adapter and a set of shared statements for targeted deletes and single-column updates.
 */
public final class ChannelDao_Impl implements ChannelDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<Channel> insertionAdapterOfChannel;
    /**
     * One converter instance per DAO; both adapters call it for every entity they bind.
     */
    public final CloudStorageStateConverter cloudStorageStateConverter = new CloudStorageStateConverter();

  public final StringListConverter stringListConverter = new StringListConverter();

  public final EntityDeletionOrUpdateAdapter<Channel> updateAdapterOfChannel;

  public final SharedSQLiteStatement preparedStmtOfDeleteByDeviceChannelId;

  public final SharedSQLiteStatement preparedStmtOfDeleteAll;

  public final SharedSQLiteStatement preparedStmtOfDeleteByParentDeviceId;

  public final SharedSQLiteStatement preparedStmtOfUpdateTop;

  public final SharedSQLiteStatement preparedStmtOfUpdateStreamType;

  public final SharedSQLiteStatement preparedStmtOfUpdateMaskMode;

  public final SharedSQLiteStatement preparedStmtOfUpdateDoNotDisturb;

  public final SharedSQLiteStatement preparedStmtOfUpdateGroupId;

  public ChannelDao_Impl(RoomDatabase roomDatabase) {
    this.database = roomDatabase;
    // Placeholder positions 1 to 31 follow the column list in createQuery exactly; adding,
    // removing or reordering a column means updating both the SQL and every bind index below, or
    // values land in the wrong columns.
    insertionAdapterOfChannel = new EntityInsertionAdapter<Channel>(roomDatabase) {
        @Override
        public String createQuery() {
          // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid; any non-zero
          // id replaces the existing row with that key, and OR REPLACE also removes rows that
          // clash on any other unique constraint.
          return "INSERT OR REPLACE INTO `Channel` (`id`,`device_channel_id`,`channel_device_id`,`channel_id`,`channel_name`,`thumbnail_url`,`is_top`,`do_not_disturb`,`do_not_disturb_expiration`,`parent_device_id`,`parent_device_type`,`stream_type`,`is_tlv_switch_on`,`is_display_alarm`,`access_protocol`,`channel_state`,`parent_device_name`,`channelResourceState`,`channel_ability`,`channel_index`,`channel_model`,`own_type`,`share_num`,`storage_card_status`,`mask_mode`,`channel_add_time`,`group_id`,`scene_id`,`cloud_storage_state`,`checked_version_list`,`unchecked_upgradeable_version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
        
        @Override
        public void bind(SupportSQLiteStatement statement, Channel channel) {
          // The id is always bound as a long, even when it is 0; the nullif in the SQL, not this
          // code, decides whether a new key is generated.
          statement.bindLong(1, channel.getId());
          if (channel.getDeviceChannelId() == null) {
            statement.bindNull(2);
          } else {
            statement.bindString(2, channel.getDeviceChannelId());
          } 
          if (channel.getChannelDeviceId() == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, channel.getChannelDeviceId());
          } 
          if (channel.getChannelId() == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, channel.getChannelId());
          } 
          if (channel.getChannelName() == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, channel.getChannelName());
          } 
          if (channel.getThumbnailUrl() == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, channel.getThumbnailUrl());
          } 
          // Booleans are stored as 1 or 0 because SQLite has no boolean type; readers must treat
          // any non-zero value as true.
          statement.bindLong(7, channel.isTop() ? 1L : 0L);
          statement.bindLong(8, channel.isDoNotDisturb() ? 1L : 0L);
          if (channel.getDoNotDisturbExpiration() == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, channel.getDoNotDisturbExpiration());
          } 
          if (channel.getParentDeviceId() == null) {
            statement.bindNull(10);
          } else {
            statement.bindString(10, channel.getParentDeviceId());
          } 
          if (channel.getParentDeviceType() == null) {
            statement.bindNull(11);
          } else {
            statement.bindString(11, channel.getParentDeviceType());
          } 
          if (channel.getStreamType() == null) {
            statement.bindNull(12);
          } else {
            statement.bindString(12, channel.getStreamType());
          } 
          statement.bindLong(13, channel.isTlvSwitchOn() ? 1L : 0L);
          statement.bindLong(14, channel.isDisplayAlarm() ? 1L : 0L);
          if (channel.getAccessProtocol() == null) {
            statement.bindNull(15);
          } else {
            statement.bindString(15, channel.getAccessProtocol());
          } 
          if (channel.getChannelState() == null) {
            statement.bindNull(16);
          } else {
            statement.bindString(16, channel.getChannelState());
          } 
          if (channel.getParentDeviceName() == null) {
            statement.bindNull(17);
          } else {
            statement.bindString(17, channel.getParentDeviceName());
          } 
          // The resource-state array is flattened to a single string by a static helper; if the
          // helper returns null, the column stores NULL rather than an empty string.
          String str = StringArrayTypeConverter.joinArray(channel.getChannelResourceState());
          if (str == null) {
            statement.bindNull(18);
          } else {
            statement.bindString(18, str);
          } 
          if (channel.getChannelAbility() == null) {
            statement.bindNull(19);
          } else {
            statement.bindString(19, channel.getChannelAbility());
          } 
          // channelIndex, ownType, shareNum and storageCardStatus are bound with bindLong without
          // a null check, so their getters must return primitives or non-null boxed values.
          statement.bindLong(20, channel.getChannelIndex());
          if (channel.getChannelModel() == null) {
            statement.bindNull(21);
          } else {
            statement.bindString(21, channel.getChannelModel());
          } 
          statement.bindLong(22, channel.getOwnType());
          statement.bindLong(23, channel.getShareNum());
          statement.bindLong(24, channel.getStorageCardStatus());
          if (channel.getMaskMode() == null) {
            statement.bindNull(25);
          } else {
            statement.bindString(25, channel.getMaskMode());
          } 
          if (channel.getChannelAddTime() == null) {
            statement.bindNull(26);
          } else {
            statement.bindString(26, channel.getChannelAddTime());
          } 
          if (channel.getGroupId() == null) {
            statement.bindNull(27);
          } else {
            statement.bindString(27, channel.getGroupId());
          } 
          if (channel.getSceneId() == null) {
            statement.bindNull(28);
          } else {
            statement.bindString(28, channel.getSceneId());
          } 
          // Cloud storage state goes through the instance converter held by this DAO, reached
          // through the static accessor, and is stored as whatever text toJson2 returns, or NULL.
          String str1 = ChannelDao_Impl.accessCloudStorageStateConverter(ChannelDao_Impl.this).toJson2(channel.getCloudStorageState());
          if (str1 == null) {
            statement.bindNull(29);
          } else {
            statement.bindString(29, str1);
          } 
          // The checked version list is kept as one text column produced by toJson; a null result
          // is bound as NULL.
          String str2 = ChannelDao_Impl.accessStringListConverter(ChannelDao_Impl.this).toJson(channel.getCheckedVersionList());
          if (str2 == null) {
            statement.bindNull(30);
          } else {
            statement.bindString(30, str2);
          } 
          if (channel.getUncheckedUpgradeableVersion() == null) {
            statement.bindNull(31);
          } else {
            statement.bindString(31, channel.getUncheckedUpgradeableVersion());
          } 
        }
      };
    // Binds the same 31 columns in the same order as the insert, plus a 32nd parameter for the
    // WHERE clause; both bind blocks must be kept in step when the schema changes.
    updateAdapterOfChannel = new EntityDeletionOrUpdateAdapter<Channel>(roomDatabase) {
        @Override
        public String createQuery() {
          // OR ABORT makes a constraint violation fail the statement and roll back this change,
          // unlike the insert's REPLACE; setting id to its own value leaves the key unchanged.
          return "UPDATE OR ABORT `Channel` SET `id` = ?,`device_channel_id` = ?,`channel_device_id` = ?,`channel_id` = ?,`channel_name` = ?,`thumbnail_url` = ?,`is_top` = ?,`do_not_disturb` = ?,`do_not_disturb_expiration` = ?,`parent_device_id` = ?,`parent_device_type` = ?,`stream_type` = ?,`is_tlv_switch_on` = ?,`is_display_alarm` = ?,`access_protocol` = ?,`channel_state` = ?,`parent_device_name` = ?,`channelResourceState` = ?,`channel_ability` = ?,`channel_index` = ?,`channel_model` = ?,`own_type` = ?,`share_num` = ?,`storage_card_status` = ?,`mask_mode` = ?,`channel_add_time` = ?,`group_id` = ?,`scene_id` = ?,`cloud_storage_state` = ?,`checked_version_list` = ?,`unchecked_upgradeable_version` = ? WHERE `id` = ?";
        }
        
        @Override
        public void bind(SupportSQLiteStatement statement, Channel channel) {
          // The id is bound twice, here for SET and again at position 32 for WHERE, so an update
          // only touches the row whose key matches this entity.
          statement.bindLong(1, channel.getId());
          if (channel.getDeviceChannelId() == null) {
            statement.bindNull(2);
          } else {
            statement.bindString(2, channel.getDeviceChannelId());
          } 
          if (channel.getChannelDeviceId() == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, channel.getChannelDeviceId());
          } 
          if (channel.getChannelId() == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, channel.getChannelId());
          } 
          if (channel.getChannelName() == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, channel.getChannelName());
          } 
          if (channel.getThumbnailUrl() == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, channel.getThumbnailUrl());
          } 
          statement.bindLong(7, channel.isTop() ? 1L : 0L);
          statement.bindLong(8, channel.isDoNotDisturb() ? 1L : 0L);
          if (channel.getDoNotDisturbExpiration() == null) {
            statement.bindNull(9);
          } else {
            statement.bindString(9, channel.getDoNotDisturbExpiration());
          } 
          if (channel.getParentDeviceId() == null) {
            statement.bindNull(10);
          } else {
            statement.bindString(10, channel.getParentDeviceId());
          } 
          if (channel.getParentDeviceType() == null) {
            statement.bindNull(11);
          } else {
            statement.bindString(11, channel.getParentDeviceType());
          } 
          if (channel.getStreamType() == null) {
            statement.bindNull(12);
          } else {
            statement.bindString(12, channel.getStreamType());
          } 
          statement.bindLong(13, channel.isTlvSwitchOn() ? 1L : 0L);
          statement.bindLong(14, channel.isDisplayAlarm() ? 1L : 0L);
          if (channel.getAccessProtocol() == null) {
            statement.bindNull(15);
          } else {
            statement.bindString(15, channel.getAccessProtocol());
          } 
          if (channel.getChannelState() == null) {
            statement.bindNull(16);
          } else {
            statement.bindString(16, channel.getChannelState());
          } 
          if (channel.getParentDeviceName() == null) {
            statement.bindNull(17);
          } else {
            statement.bindString(17, channel.getParentDeviceName());
          } 
          String str = StringArrayTypeConverter.joinArray(channel.getChannelResourceState());
          if (str == null) {
            statement.bindNull(18);
          } else {
            statement.bindString(18, str);
          } 
          if (channel.getChannelAbility() == null) {
            statement.bindNull(19);
          } else {
            statement.bindString(19, channel.getChannelAbility());
          } 
          statement.bindLong(20, channel.getChannelIndex());
          if (channel.getChannelModel() == null) {
            statement.bindNull(21);
          } else {
            statement.bindString(21, channel.getChannelModel());
          } 
          statement.bindLong(22, channel.getOwnType());
          statement.bindLong(23, channel.getShareNum());
          statement.bindLong(24, channel.getStorageCardStatus());
          if (channel.getMaskMode() == null) {
            statement.bindNull(25);
          } else {
            statement.bindString(25, channel.getMaskMode());
          } 
          if (channel.getChannelAddTime() == null) {
            statement.bindNull(26);
          } else {
            statement.bindString(26, channel.getChannelAddTime());
          } 
          if (channel.getGroupId() == null) {
            statement.bindNull(27);
          } else {
            statement.bindString(27, channel.getGroupId());
          } 
          if (channel.getSceneId() == null) {
            statement.bindNull(28);
          } else {
            statement.bindString(28, channel.getSceneId());
          } 
          String str1 = ChannelDao_Impl.accessCloudStorageStateConverter(ChannelDao_Impl.this).toJson2(channel.getCloudStorageState());
          if (str1 == null) {
            statement.bindNull(29);
          } else {
            statement.bindString(29, str1);
          } 
          String str2 = ChannelDao_Impl.accessStringListConverter(ChannelDao_Impl.this).toJson(channel.getCheckedVersionList());
          if (str2 == null) {
            statement.bindNull(30);
          } else {
            statement.bindString(30, str2);
          } 
          if (channel.getUncheckedUpgradeableVersion() == null) {
            statement.bindNull(31);
          } else {
            statement.bindString(31, channel.getUncheckedUpgradeableVersion());
          } 
          // WHERE `id` = ?
          statement.bindLong(32, channel.getId());
        }
      };
    // Each SharedSQLiteStatement compiles its SQL once and reuses it; callers must acquire and
    // release it so two threads don't bind the same statement at once.
    preparedStmtOfDeleteByDeviceChannelId = new SharedSQLiteStatement(roomDatabase) {
        @Override
        public String createQuery() {
          // Removes every row with the given device_channel_id; if the value matches nothing, no
          // rows change.
          return "DELETE FROM channel where device_channel_id = ?";
        }
      };
    preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
        @Override
        public String createQuery() {
          // Clears the whole table; there is no WHERE clause.
          return "DELETE FROM channel";
        }
      };
    preparedStmtOfDeleteByParentDeviceId = new SharedSQLiteStatement(roomDatabase) {
        @Override
        public String createQuery() {
          // Removes all channels under one parent device in a single statement.
          return "DELETE FROM channel where parent_device_id = ?";
        }
      };
    preparedStmtOfUpdateTop = new SharedSQLiteStatement(roomDatabase) {
        @Override
        public String createQuery() {
          // The four single-column updates below key on device_channel_id, so every row sharing
          // that value is changed, not only one.
          return "UPDATE Channel SET is_top = ? WHERE device_channel_id = ?";
        }
      };
    preparedStmtOfUpdateStreamType = new SharedSQLiteStatement(roomDatabase) {
        @Override
        public String createQuery() {
          return "UPDATE Channel SET stream_type = ? WHERE device_channel_id = ?";
        }
      };
    preparedStmtOfUpdateMaskMode = new SharedSQLiteStatement(roomDatabase) {
        @Override
        public String createQuery() {
          return "UPDATE Channel SET mask_mode = ? WHERE device_channel_id = ?";
        }
      };
    preparedStmtOfUpdateDoNotDisturb = new SharedSQLiteStatement(roomDatabase) {
        @Override
        public String createQuery() {
          return "UPDATE Channel SET do_not_disturb = ? WHERE device_channel_id = ?";
        }
      };
    preparedStmtOfUpdateGroupId = new SharedSQLiteStatement(roomDatabase) {
        @Override
        public String createQuery() {
          // Moves rows to a new group only when both scene_id and the old group_id match;
          // parameter order is new group, scene, old group. If any argument is bound as NULL, the
          // equality tests never match and no rows change.
          return "UPDATE Channel SET group_id = ? WHERE scene_id = ? AND group_id = ?";
        }
      };
  }

  /**
   * Static accessors let the anonymous adapter classes reach instance fields through an explicit
   * reference to this DAO.
   */
  public static StringListConverter accessStringListConverter(ChannelDao_Impl impl) {
    return impl.stringListConverter;
  }

  public static RoomDatabase accessDatabase(ChannelDao_Impl impl) {
    return impl.database;
  }
  
  /**
   * Returns an empty list, so this DAO declares no converters that must be supplied from outside;
   * the two converters it uses are built here as fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  public static CloudStorageStateConverter accessCloudStorageStateConverter(ChannelDao_Impl impl) {
    return impl.cloudStorageStateConverter;
  }
}
