/*
 * Implements the channel data-access interface on a Room database, working over the 31 columns
 * that its Channel statements name. The constructor builds one insert adapter, one update adapter
 * and several pooled fixed statements. Each read builds a RoomSQLiteQuery, runs it through DBUtil
 * and maps each cursor row into a Channel. It does this by calling the 16-argument constructor,
 * then filling the remaining fields through setters and converting the array, cloud-storage and
 * version-list columns with converter objects. Each write binds its arguments and runs inside a
 * begin, mark-successful, end transaction. Two of the three LiveData methods keep their bound
 * query alive across re-runs and release it only when the callable is finalized.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.Collections;
import java.util.List;
import android.database.Cursor;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import java.util.ArrayList;
import androidx.room.util.StringUtil;
import androidx.lifecycle.LiveData;
import java.util.concurrent.Callable;
import com.huawei.holosens.data.local.db.dao.model.SaveChannel;
import com.huawei.holosens.ui.devices.channel.data.model.CloudStorageState;

/**
 * Every method runs its SQL against the RoomDatabase given to the constructor. The adapters and
 * pooled statements are created once per instance and reused by every later call, so their
 * compiled SQL lives as long as this object. Read methods return fresh Channel objects on each
 * call and share no mutable state with each other. The only shared pieces are the converter fields
 * and the pooled statements, whose acquire and release pairs keep concurrent callers from sharing
 * a bound statement.
 */
public final class ChannelDao_Impl implements ChannelDao {
  /**
   * This is the single database handle that every query, transaction, adapter and pooled statement
   * in this class uses. Write methods call beginTransaction, setTransactionSuccessful and
   * endTransaction on it directly. Read methods pass it to DBUtil.query. The LiveData methods also
   * reach its invalidation tracker, so they can re-run their queries after a change.
   */
  public final RoomDatabase database;

  /**
   * Turns a Channel into one INSERT OR REPLACE row. insertChannel passes it a single entity and
   * insertChannels passes it a list, and both call it inside their own transaction. Because the
   * adapter is a pooled statement, a list reuses one compiled statement, rebinding it for each
   * item.
   */
  public final EntityInsertionAdapter<Channel> insertionAdapterOfChannel;
    /**
     * Converts between CloudStorageState and the stored text of cloud_storage_state. Both adapters
     * write through this instance via the static accessor. Some readers decode through it too,
     * while others use the separate __cloudStorageStateConverter field declared further down.
     */
    public final CloudStorageStateConverter cloudStorageStateConverter = new CloudStorageStateConverter();

  /**
   * Converts the checked-version list to and from the stored text of checked_version_list. Both
   * adapters encode through its toJson method. Readers that use this instance decode through
   * toStringList, fromJsonList or fromJson, depending on the method.
   */
  public final StringListConverter stringListConverter = new StringListConverter();

  /**
   * Writes every column of a Channel onto the row whose id equals channel.getId(). Only
   * updateChannel uses it. That method returns the count that handle reports, so a channel whose
   * id is not in the table gives 0 and no new row is created.
   */
  public final EntityDeletionOrUpdateAdapter<Channel> updateAdapterOfChannel;

  /**
   * Pooled delete keyed on device_channel_id. acquire hands out the shared compiled statement and
   * release returns it. Callers release in a finally block, so the next call can reuse the
   * statement instead of compiling a new one.
   */
  public final SharedSQLiteStatement preparedStmtOfDeleteByDeviceChannelId;

  /**
   * Statement with no parameters, used only by deleteAll to remove every row of the channel table
   * in one execution.
   */
  public final SharedSQLiteStatement preparedStmtOfDeleteAll;

  /**
   * Pooled delete keyed on parent_device_id. deleteByParentDeviceId uses it and returns the number
   * of rows removed.
   */
  public final SharedSQLiteStatement preparedStmtOfDeleteByParentDeviceId;

  /**
   * Pooled update that sets is_top for one device_channel_id. updateTopStatus binds the flag first
   * and the id second.
   */
  public final SharedSQLiteStatement preparedStmtOfUpdateTop;

  /**
   * Pooled update that sets stream_type for one device_channel_id. It is shared by every call to
   * updateStreamType.
   */
  public final SharedSQLiteStatement preparedStmtOfUpdateStreamType;

  /**
   * Pooled update that sets mask_mode for one device_channel_id. updateMaskMode uses it and
   * returns the number of rows changed.
   */
  public final SharedSQLiteStatement preparedStmtOfUpdateMaskMode;

  public final SharedSQLiteStatement preparedStmtOfUpdateDoNotDisturb;

  /**
   * Pooled three-parameter update on group_id. moveGroupInScene acquires and releases it around
   * each call.
   */
  public final SharedSQLiteStatement preparedStmtOfUpdateGroupId;

  /**
   * Creates every adapter and pooled statement against the given database. The SQL returned by
   * each createQuery is compiled by Room when a statement is first acquired, not during
   * construction. Building this object therefore touches no table and cannot fail on schema
   * errors.
   */
  public ChannelDao_Impl(RoomDatabase roomDatabase) {
    this.database = roomDatabase;
    // The anonymous adapter supplies the INSERT text and the mapping from Channel getters to bind
    // positions. Room calls bind once per entity before executing.
    insertionAdapterOfChannel = new EntityInsertionAdapter<Channel>(roomDatabase) {
        @Override
        public String createQuery() {
          // Placeholder 1 is wrapped in nullif(?, 0), so an id of 0 reaches the table as NULL and
          // any other id is stored as given. With OR REPLACE, a row that clashes with a unique or
          // primary key is deleted first and the new row takes its place. The column list must
          // stay in the same order as bind positions 1 to 31 below, or values land in the wrong
          // columns.
          return "INSERT OR REPLACE INTO `Channel` (`id`,`device_channel_id`,`channel_device_id`,`channel_id`,`channel_name`,`thumbnail_url`,`is_top`,`do_not_disturb`,`do_not_disturb_expiration`,`parent_device_id`,`parent_device_type`,`stream_type`,`is_tlv_switch_on`,`is_display_alarm`,`access_protocol`,`channel_state`,`parent_device_name`,`channelResourceState`,`channel_ability`,`channel_index`,`channel_model`,`own_type`,`share_num`,`storage_card_status`,`mask_mode`,`channel_add_time`,`group_id`,`scene_id`,`cloud_storage_state`,`checked_version_list`,`unchecked_upgradeable_version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
        
        @Override
        public void bind(SupportSQLiteStatement statement, Channel channel) {
          // The id is bound unchanged as a long, and the SQL handles the zero case. For example,
          // id 0 becomes NULL through nullif, while id 7 is written as 7 and, with OR REPLACE,
          // overwrites a conflicting row that holds 7.
          statement.bindLong(1, channel.getId());
          // Each nullable text field follows the same pattern. A null getter result is bound with
          // bindNull and anything else with bindString, because bindString on these statements
          // does not accept a null value.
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
          // Booleans are stored as 1 or 0. Every reader below treats any nonzero integer as true,
          // so a stored 2 would also read back as true.
          statement.bindLong(7, channel.isTop() ? 1L : 0L);
          statement.bindLong(8, channel.isDoNotDisturb() ? 1L : 0L);
          // The do-not-disturb expiration is stored exactly as the string the channel holds. No
          // parsing or time conversion happens here, so the format is whatever the caller put in.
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
          // The static StringArrayTypeConverter joins the resource-state array into a single
          // string before binding. When it returns null, the column is stored as NULL. Readers
          // later split this text back into an array with the same class.
          String resourceStateJoined = StringArrayTypeConverter.joinArray(channel.getChannelResourceState());
          if (resourceStateJoined == null) {
            statement.bindNull(18);
          } else {
            statement.bindString(18, resourceStateJoined);
          } 
          if (channel.getChannelAbility() == null) {
            statement.bindNull(19);
          } else {
            statement.bindString(19, channel.getChannelAbility());
          } 
          // Integer fields are bound through bindLong with no null branch: channel index, own
          // type, share count and storage card status. These four columns therefore always receive
          // a number from the getter.
          statement.bindLong(20, channel.getChannelIndex());
          if (channel.getChannelModel() == null) {
            statement.bindNull(21);
          } else {
            statement.bindString(21, channel.getChannelModel());
          } 
          // own_type is the value that several queries filter on with own_type = 1. share_num is
          // the value getShareableChannels compares against 100. Both are written here as plain
          // numbers.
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
          // Reaches the converter through the static accessor with ChannelDao_Impl.this. It is the
          // same cloudStorageStateConverter instance held in the field. A null JSON result leaves
          // the column NULL.
          String cloudStorageStateJson = ChannelDao_Impl.accessCloudStorageStateConverter(ChannelDao_Impl.this).toJson2(channel.getCloudStorageState());
          if (cloudStorageStateJson == null) {
            statement.bindNull(29);
          } else {
            statement.bindString(29, cloudStorageStateJson);
          } 
          // The checked-version list is encoded with stringListConverter.toJson. A null result,
          // for example from a null list if the converter returns null for it, is stored as NULL.
          String checkedVersionListJson = ChannelDao_Impl.accessStringListConverter(ChannelDao_Impl.this).toJson(channel.getCheckedVersionList());
          if (checkedVersionListJson == null) {
            statement.bindNull(30);
          } else {
            statement.bindString(30, checkedVersionListJson);
          } 
          // Position 31 is the last column of the INSERT. Adding a column to the SQL means adding
          // its binding at the matching position here and in the update adapter.
          if (channel.getUncheckedUpgradeableVersion() == null) {
            statement.bindNull(31);
          } else {
            statement.bindString(31, channel.getUncheckedUpgradeableVersion());
          } 
        }
      };
    // Binds the same 31 values as the insert adapter, then binds the row's id once more at
    // position 32 for the WHERE clause. The two bind methods must be changed together with their
    // SQL column lists.
    updateAdapterOfChannel = new EntityDeletionOrUpdateAdapter<Channel>(roomDatabase) {
        @Override
        public String createQuery() {
          // UPDATE OR ABORT means that if the new values break a constraint, this statement's
          // changes are undone and an exception reaches updateChannel, whose transaction is then
          // not marked successful. The SET list writes the id back onto itself, since the same
          // getId value is matched in the WHERE clause.
          return "UPDATE OR ABORT `Channel` SET `id` = ?,`device_channel_id` = ?,`channel_device_id` = ?,`channel_id` = ?,`channel_name` = ?,`thumbnail_url` = ?,`is_top` = ?,`do_not_disturb` = ?,`do_not_disturb_expiration` = ?,`parent_device_id` = ?,`parent_device_type` = ?,`stream_type` = ?,`is_tlv_switch_on` = ?,`is_display_alarm` = ?,`access_protocol` = ?,`channel_state` = ?,`parent_device_name` = ?,`channelResourceState` = ?,`channel_ability` = ?,`channel_index` = ?,`channel_model` = ?,`own_type` = ?,`share_num` = ?,`storage_card_status` = ?,`mask_mode` = ?,`channel_add_time` = ?,`group_id` = ?,`scene_id` = ?,`cloud_storage_state` = ?,`checked_version_list` = ?,`unchecked_upgradeable_version` = ? WHERE `id` = ?";
        }
        
        @Override
        public void bind(SupportSQLiteStatement statement, Channel channel) {
          // Position 1 sets id and position 32 matches it, and both come from getId, so the row
          // keeps its key. For example, a channel with id 12 runs SET id = 12 ... WHERE id = 12.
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
          // The top and do-not-disturb flags are written as 1 or 0 here too. A full update
          // therefore replaces any value set earlier through updateTopStatus with whatever the
          // passed Channel holds.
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
          // The array is re-joined on every full update, so the stored text always reflects the
          // array currently on the Channel object, even if only another field was changed.
          String resourceStateJoined = StringArrayTypeConverter.joinArray(channel.getChannelResourceState());
          if (resourceStateJoined == null) {
            statement.bindNull(18);
          } else {
            statement.bindString(18, resourceStateJoined);
          } 
          if (channel.getChannelAbility() == null) {
            statement.bindNull(19);
          } else {
            statement.bindString(19, channel.getChannelAbility());
          } 
          // Integer columns are overwritten with the object's current values. Calling
          // updateChannel with a Channel built only partly, for example with an unset share count,
          // writes that field's default over the stored number.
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
          // The cloud storage state and the version list go through the same converter instances
          // the insert adapter uses. Rows written by either adapter are therefore encoded the same
          // way.
          String cloudStorageStateJson = ChannelDao_Impl.accessCloudStorageStateConverter(ChannelDao_Impl.this).toJson2(channel.getCloudStorageState());
          if (cloudStorageStateJson == null) {
            statement.bindNull(29);
          } else {
            statement.bindString(29, cloudStorageStateJson);
          } 
          String checkedVersionListJson = ChannelDao_Impl.accessStringListConverter(ChannelDao_Impl.this).toJson(channel.getCheckedVersionList());
          if (checkedVersionListJson == null) {
            statement.bindNull(30);
          } else {
            statement.bindString(30, checkedVersionListJson);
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
    // Removes every row whose device_channel_id equals the bound value. A NULL argument matches no
    // row, since an = comparison with NULL is never true in SQL.
    preparedStmtOfDeleteByDeviceChannelId = new SharedSQLiteStatement(roomDatabase) {
        @Override
        public String createQuery() {
          return "DELETE FROM channel where device_channel_id = ?";
        }
      };
    // An unconditional delete of the whole channel table. The row count returned by SQLite is
    // dropped by deleteAll.
    preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
        @Override
        public String createQuery() {
          return "DELETE FROM channel";
        }
      };
    // Removes all channels under one parent_device_id. As with the other equality filters, a NULL
    // argument deletes nothing.
    preparedStmtOfDeleteByParentDeviceId = new SharedSQLiteStatement(roomDatabase) {
        @Override
        public String createQuery() {
          return "DELETE FROM channel where parent_device_id = ?";
        }
      };
    // Placeholder 1 takes the 1 or 0 flag and placeholder 2 the device_channel_id. updateTopStatus
    // binds them in that order.
    preparedStmtOfUpdateTop = new SharedSQLiteStatement(roomDatabase) {
        @Override
        public String createQuery() {
          return "UPDATE Channel SET is_top = ? WHERE device_channel_id = ?";
        }
      };
    // Placeholder 1 is the new stream_type value, which may be NULL, and placeholder 2 is the
    // device_channel_id that selects the rows.
    preparedStmtOfUpdateStreamType = new SharedSQLiteStatement(roomDatabase) {
        @Override
        public String createQuery() {
          return "UPDATE Channel SET stream_type = ? WHERE device_channel_id = ?";
        }
      };
    // Placeholder 1 is the new mask_mode and placeholder 2 the device_channel_id. A NULL mask mode
    // clears the column on the matched rows.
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
          // Moves rows to a new group only when both the old group_id and scene_id match;
          // parameter order is new group, old group, scene, as moveGroupInScene binds them. If any
          // argument is bound as NULL, the equality tests never match and no rows change.
          return "UPDATE Channel SET group_id = ? WHERE group_id = ? AND scene_id = ?";
        }
      };
  }

  /**
   * A static accessor used inside the anonymous adapter and LiveData classes. It returns the same
   * stringListConverter instance the field holds, so encoding and decoding through it share one
   * converter.
   */
  public static StringListConverter accessStringListConverter(ChannelDao_Impl impl) {
    return impl.stringListConverter;
  }

  /**
   * Returns the database handle this DAO was built with, the same object every method here
   * queries.
   */
  public static RoomDatabase accessDatabase(ChannelDao_Impl impl) {
    return impl.database;
  }
  
  /**
   * Reports that this DAO needs no converter instances supplied through Room. The converters it
   * uses are constructed in its own fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Returns the cloudStorageStateConverter field. The adapters and two LiveData callables call it
   * instead of touching the field directly.
   */
  public static CloudStorageStateConverter accessCloudStorageStateConverter(ChannelDao_Impl impl) {
    return impl.cloudStorageStateConverter;
  }


    /**
     * Searches one scene for channels whose name or parent device id contains the keyword, mapping
     * every column into a Channel. The SQL has no ORDER BY, so the list comes back in whatever
     * order SQLite produces. The parentheses make scene_id = ? apply to both LIKE branches;
     * without them, AND would bind only to the second branch and name matches from every scene
     * would be returned.
     */
    @Override
    public List<Channel> searchInScene(String keyword, String sceneId) {
        // '%'||?||'%' turns the keyword into a substring pattern, so 'cam' becomes '%cam%'.
        // SQLite's LIKE ignores case for ASCII letters, so 'Cam' also finds 'camera'. ESCAPE '/'
        // lets a caller match a literal % or _ by writing /% or /_, and this method passes the
        // keyword through unescaped. A null keyword makes the whole pattern NULL, so no row
        // matches.
        final String _sql = "SELECT * FROM Channel WHERE (channel_name LIKE '%'||?||'%' ESCAPE '/' OR parent_device_id LIKE '%'||?||'%' ESCAPE '/') AND scene_id = ?";
        // Takes a pooled query object sized for three arguments. The finally block releases it
        // back to the pool after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // The same keyword fills placeholders 1 and 2, one for each LIKE branch, and placeholder 3
        // is the scene id.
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
        _argIndex = 3;
        if (sceneId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sceneId);
        }
        // Room's check that this blocking call is not made from inside a suspending transaction.
        // In that case it throws IllegalStateException before any query runs.
        database.assertNotSuspendingTransaction();
        // Runs the query with no cursor copying and no cancellation signal. The cursor stays open
        // until the finally block closes it.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each column index is looked up by name once per query rather than once per row.
            // getColumnIndexOrThrow throws if the result set lacks a column, so a renamed column
            // fails here before any row is read.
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
            // The list is pre-sized from the cursor's row count. An empty result yields an empty
            // list, never null.
            final List<Channel> _result = new ArrayList<Channel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Channel _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpDeviceChannelId;
                // Every nullable text column is tested with isNull before getString, so a SQL NULL
                // becomes Java null on the Channel.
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
                // Stored 1 or 0 values come back as integers, and any nonzero value reads as true.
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
                // The 16-argument constructor takes its fields in its own order, with stream type,
                // mask mode and storage card status after the channel index, not in column order.
                // The 15 columns it does not take are applied through setters afterwards, so any
                // default the constructor gives those fields is overwritten here.
                _item = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                final String _tmpChannelDeviceId;
                if (_cursor.isNull(_cursorIndexOfChannelDeviceId)) {
                    _tmpChannelDeviceId = null;
                } else {
                    _tmpChannelDeviceId = _cursor.getString(_cursorIndexOfChannelDeviceId);
                }
                // From here on, each remaining column is read and set on the freshly built object.
                // The order of these setter calls does not matter, because each one touches a
                // different field.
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
                // The joined text is split back into an array by the same static converter that
                // joined it on insert. A NULL column is passed to splitToArray as null.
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
                // This method decodes through the instance field cloudStorageStateConverter, the
                // same one the adapters encode with. A NULL column is handed to fromJson2 as null.
                _item.setCloudStorageState(cloudStorageStateConverter.fromJson2(_tmp_5));
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
                }
                final List<String> _tmpCheckedVersionList;
                // The version list is rebuilt with toStringList on stringListConverter, the
                // instance whose toJson wrote it.
                _tmpCheckedVersionList = stringListConverter.toStringList(_tmp_6);
                _item.setCheckedVersionList(_tmpCheckedVersionList);
                final String _tmpUncheckedUpgradeableVersion;
                if (_cursor.isNull(_cursorIndexOfUncheckedUpgradeableVersion)) {
                    _tmpUncheckedUpgradeableVersion = null;
                } else {
                    _tmpUncheckedUpgradeableVersion = _cursor.getString(_cursorIndexOfUncheckedUpgradeableVersion);
                }
                _item.setUncheckedUpgradeableVersion(_tmpUncheckedUpgradeableVersion);
                // Rows are appended in cursor order, so the returned list keeps the order SQLite
                // delivered.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and then releasing the statement happens even if mapping throws,
            // so the pooled query object always returns to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Lists every channel whose parent_device_id equals the argument, with no ORDER BY. A null
     * argument matches nothing, because = NULL is never true.
     */
    @Override
    public List<Channel> getByParentDeviceId(String parentDeviceId) {
        final String _sql = "SELECT * FROM channel WHERE parent_device_id = ?";
        // The query needs one argument, so the pooled object is acquired with size 1. Its single
        // placeholder takes the parent device id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (parentDeviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentDeviceId);
        }
        database.assertNotSuspendingTransaction();
        // The cursor covers all 31 columns, since the SQL selects *. The name lookups below
        // therefore all resolve.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
            // An empty list is returned when the parent has no channels, and callers get an empty
            // list rather than null.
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
                // The Channel is created from the 16 constructor values, then completed by setters
                // for the other columns. This matches the other full-row readers in this class.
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
                // The resource state is split back into an array. A NULL column is passed through
                // as null.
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
                // Cloud storage state is decoded through the cloudStorageStateConverter field, the
                // same instance the adapters encode with.
                _item.setCloudStorageState(cloudStorageStateConverter.fromJson2(_tmp_5));
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
                }
                final List<String> _tmpCheckedVersionList;
                // toStringList on stringListConverter decodes the checked-version text.
                // searchInScene decodes it the same way.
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
            // The cursor is closed and the pooled statement released on every exit path, including
            // exceptions raised while mapping a row.
            _cursor.close();
            _statement.release();
        }
    }
  /**
   * A second CloudStorageStateConverter instance, separate from cloudStorageStateConverter.
   * getAllocatedChannels, getByDeviceId, getShareableChannels, searchOwnChannels,
   * findByDeviceChannelId, getByParentAndChannelId and searchChannels decode through this one.
   * Both adapters always encode through the other.
   */
  public final CloudStorageStateConverter __cloudStorageStateConverter = new CloudStorageStateConverter();

  /**
   * A second StringListConverter instance. getAllocatedChannels and getByDeviceId call its
   * stringToList method, searchOwnChannels and findByDeviceChannelId call fromJsonList, and
   * getByParentAndChannelId and searchChannels call fromJson.
   */
  public final StringListConverter __stringListConverter = new StringListConverter();

  /**
   * Returns every channel whose state differs from 'UNALLOCATED', sorted by id ascending. Rows
   * with a NULL channel_state are also left out, because NULL != 'UNALLOCATED' evaluates to NULL
   * rather than true.
   */
  @Override
  public List<Channel> getAllocatedChannels() {
    // 'UNALLOCATED' is a literal in the SQL, so the comparison is exact and case-sensitive text
    // equality. A state stored as 'unallocated' would count as allocated.
    final String _sql = "SELECT * FROM channel WHERE channel_state != 'UNALLOCATED' ORDER BY id ASC";
    // No arguments are bound, so the pooled object is acquired with size 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
      // The list is sized to the row count and filled in ascending id order, as the ORDER BY
      // requires.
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
        // Construction passes the 16 constructor fields. The setters below then add the device
        // ids, protocol, state, names, resource state, model, counts, times, group, scene, cloud
        // state and version data.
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
        // Here the array variable is declared before the raw text it is split from, and it still
        // ends up holding splitToArray of that text or of null.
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
        // own_type and share_num go straight from getInt into the setters, without an intermediate
        // local.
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
        // This reader decodes cloud storage state through __cloudStorageStateConverter rather than
        // the field the adapters encode with.
        _tmpCloudStorageState = __cloudStorageStateConverter.fromJson2(_tmp_5);
        _item.setCloudStorageState(_tmpCloudStorageState);
        final List<String> _tmpCheckedVersionList;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
        }
        // The version list is decoded with stringToList on __stringListConverter.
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
      // The pooled query object is released only after the cursor is closed, so no cursor is still
      // reading the statement when it returns to the pool.
      _statement.release();
    }
  }

  /**
   * Deletes the rows for one device_channel_id and returns how many were removed, for example 1
   * when a single row matched and 0 when none did. assertNotSuspendingTransaction runs before the
   * shared statement is acquired, so a call from the wrong context fails without taking it from
   * the pool.
   */
  @Override
  public int deleteByDeviceChannelId(final String deviceChannelId) {
    database.assertNotSuspendingTransaction();
    // Takes the pooled DELETE statement; the finally block gives it back.
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteByDeviceChannelId.acquire();
    int _argIndex = 1;
    if (deviceChannelId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceChannelId);
    }
    // The delete runs in its own transaction. setTransactionSuccessful is reached only when
    // executeUpdateDelete returns normally, and endTransaction in finally rolls the work back
    // otherwise.
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      // Releasing after endTransaction lets the next call reuse the same compiled statement.
      // Without the release, later acquire calls would each compile a new statement.
      preparedStmtOfDeleteByDeviceChannelId.release(_stmt);
    }
  }

  /**
   * Runs the pooled group_id UPDATE inside its own transaction and returns the number of rows the
   * UPDATE matched. The result is 0 when no row satisfies all the WHERE conditions.
   */
  @Override
  public int moveGroupInScene(final String groupId, final String sceneId,
      final String deviceChannelId) {
    database.assertNotSuspendingTransaction();
    // The pooled statement is acquired here and released in the finally block after
    // endTransaction.
    final SupportSQLiteStatement _stmt = preparedStmtOfUpdateGroupId.acquire();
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
    // The update is committed only if executeUpdateDelete returns normally. An exception skips
    // setTransactionSuccessful, so endTransaction rolls it back.
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      preparedStmtOfUpdateGroupId.release(_stmt);
    }
  }

  /**
   * Returns the channels whose parent_device_id equals the argument, with no ORDER BY. The SQL
   * names the table as Channel instead of channel, which SQLite treats as the same table. Unlike
   * getByParentDeviceId, this method decodes the converted columns through the __ converter
   * instances.
   */
  @Override
  public List<Channel> getByDeviceId(final String parentDeviceId) {
    final String _sql = "SELECT * from Channel WHERE parent_device_id = ?";
    // One placeholder, so the pooled query is acquired with one argument slot.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (parentDeviceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentDeviceId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
      // The list is sized to the number of rows the cursor reports, so an unknown parent yields an
      // empty list of capacity 0.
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
        // The constructor again takes 16 values in its own order. Every remaining column is set
        // afterwards, so every one of the 31 columns reaches the Channel.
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
        // Splits the stored resource-state text back into an array with the static converter.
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
        // Cloud storage state goes through __cloudStorageStateConverter in this reader.
        _tmpCloudStorageState = __cloudStorageStateConverter.fromJson2(_tmp_5);
        _item.setCloudStorageState(_tmpCloudStorageState);
        final List<String> _tmpCheckedVersionList;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
        }
        // The checked-version list is decoded with __stringListConverter.stringToList, as in
        // getAllocatedChannels.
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

  /**
   * Counts allocated channels in a scene that sit outside one group. COUNT(*) without GROUP BY
   * yields exactly one row, so LIMIT 1 leaves the number as it is: five matching rows return 5,
   * not 1. Rows whose group_id is NULL never satisfy group_id != ?. A null groupId argument makes
   * that test false for every row and gives 0.
   */
  @Override
  public int hasAllocatedExcludingGroup(final String sceneId, final String groupId) {
    // Three conditions must all hold: the scene matches, the group differs and the state is not
    // 'UNALLOCATED'. A NULL channel_state fails the last test, as in getAllocatedChannels.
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
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // The count is read from column 0 of the single aggregate row. The else branch covers a
      // cursor with no row by returning 0.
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

    /**
     * Runs the same three-condition count as hasAllocatedExcludingGroup but without the LIMIT
     * clause. For the same scene and group it returns the same number.
     */
    @Override
    public int countAllocatedExcludingGroup(String sceneId, String groupId) {
        // The scene must match, the group must differ and the state must not be 'UNALLOCATED'. A
        // NULL in scene_id, group_id or channel_state excludes the row.
        final String _sql = "SELECT COUNT(*) FROM Channel WHERE scene_id = ? AND group_id != ? AND channel_state != 'UNALLOCATED'";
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
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // Column 0 holds the count. The fallback of 0 applies only if the cursor has no row.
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

    /**
     * Sets stream_type on the rows with the given device_channel_id and returns how many were
     * updated. A null streamType stores NULL, while a null channelId matches no row, so 0 is
     * returned.
     */
    @Override
    public int updateStreamType(String channelId, String streamType) {
        database.assertNotSuspendingTransaction();
        // Acquires the pooled UPDATE. It goes back to the pool in the finally block after the
        // transaction ends.
        final SupportSQLiteStatement _stmt = preparedStmtOfUpdateStreamType.acquire();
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
        // The update commits only if executeUpdateDelete returns normally. The affected count is
        // returned from inside the try, before endTransaction runs in finally.
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            preparedStmtOfUpdateStreamType.release(_stmt);
        }
    }

    /**
     * Returns channels whose device_channel_id is in the given list, that have share_num below 100
     * and own_type equal to 1. Ids that match no row, or whose row fails either filter, are simply
     * absent from the result.
     */
    @Override
    public List<Channel> getShareableChannels(List<String> deviceIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM Channel WHERE device_channel_id IN (");
        // One placeholder is written per id, so a list of three ids produces IN (?,?,?).
        final int _inputSize = deviceIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // The share limit of 100 and own_type == 1 are fixed in the SQL text. In SQLite, == is the
        // same operator as =.
        _stringBuilder.append(") AND share_num < 100 AND own_type == 1 ORDER BY ");
        final int _inputSize_1 = deviceIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
        final String _sql = _stringBuilder.toString();
        // The SQL holds two runs of placeholders of equal length, so three ids need six arguments.
        // The leading 0 counts fixed placeholders, of which this query has none.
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
        // The second run begins right after the first. With three ids, the first loop fills
        // positions 1 to 3 and this loop fills 4 to 6.
        _argIndex = 1 + _inputSize;
        for (String _item_1 : deviceIds) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        // The assert runs after binding but before the query executes, so a misuse fails without
        // touching the database.
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
            // The result list gets its capacity from the cursor's row count.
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
                // The mapped object is built the same way as in the other readers: 16 constructor
                // values, then setters.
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
                // Raw text becomes an array through the static splitToArray, with NULL passed on
                // as null.
                _tmpChannelResourceState_1 = StringArrayTypeConverter.splitToArray(_tmpChannelResourceState);
                _item_2.setChannelResourceState(_tmpChannelResourceState_1);
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _item_2.setChannelModel(_tmpChannelModel);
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
                // Cloud storage state is decoded through __cloudStorageStateConverter here.
                _item_2.setCloudStorageState(__cloudStorageStateConverter.fromJson2(_tmpCloudStorageState));
                final String _tmpCheckedVersionList;
                if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                    _tmpCheckedVersionList = null;
                } else {
                    _tmpCheckedVersionList = _cursor.getString(_cursorIndexOfCheckedVersionList);
                }
                // The version list is decoded with __stringListConverter.stringToList.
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

    /**
     * Inserts or replaces each channel of the list in one transaction. If any row fails, nothing
     * from the batch is kept, because setTransactionSuccessful is never reached. An empty list
     * commits a transaction that writes nothing.
     */
    @Override
    public void insertChannels(List<Channel> channels) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The adapter binds and executes once per list element, reusing its one compiled
            // INSERT OR REPLACE statement.
            insertionAdapterOfChannel.insert(channels);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Sets is_top to 1 for every listed device_channel_id and leaves all other rows untouched, so
     * it never clears the flag. The SQL text depends on the list size, so it is built and compiled
     * on each call instead of taken from a pool.
     */
    @Override
    public void markTop(List<String> deviceChannelIds) {
        database.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE channel SET is_top = 1 WHERE device_channel_id in (");
        final int _inputSize = deviceChannelIds.size();
        // With two ids the SQL becomes UPDATE channel SET is_top = 1 WHERE device_channel_id in
        // (?,?). An empty list produces IN (), which SQLite accepts and which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled for the exact placeholder count written above, and the ids are
        // then bound into positions 1 through the list size.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : deviceChannelIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The update runs in a transaction. The number of rows changed is not returned to the
        // caller.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the whole channel table ordered by id, lowest first. An empty table gives an empty
     * list.
     */
    @Override
    public List<Channel> getAllChannels() {
        final String _sql = "SELECT * FROM channel ORDER BY id ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
            // Despite their names, _cursorIndexOfDeviceId and _cursorIndexOfDeviceType point at
            // the parent_device_id and parent_device_type columns. Further down,
            // _cursorIndexOfAbility points at channel_ability.
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
            final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
            final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
            final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
            final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
            final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
            final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
            final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
            final int _cursorIndexOfAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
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
                final String _tmpDeviceId;
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _tmpDeviceId = null;
                } else {
                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                }
                final String _tmpDeviceType;
                if (_cursor.isNull(_cursorIndexOfDeviceType)) {
                    _tmpDeviceType = null;
                } else {
                    _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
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
                final String _tmpAbility;
                if (_cursor.isNull(_cursorIndexOfAbility)) {
                    _tmpAbility = null;
                } else {
                    _tmpAbility = _cursor.getString(_cursorIndexOfAbility);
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
                // _tmpDeviceId and _tmpDeviceType carry the parent device id and type into the
                // same constructor slots the other readers fill from those columns.
                _item = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpDeviceId,_tmpDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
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
                // The resource-state text is split inline into the setter argument, with the same
                // null handling as elsewhere.
                _item.setChannelResourceState(StringArrayTypeConverter.splitToArray(_tmpChannelResourceState));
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
                final String _tmpCloudStorageState;
                if (_cursor.isNull(_cursorIndexOfCloudStorageState)) {
                    _tmpCloudStorageState = null;
                } else {
                    _tmpCloudStorageState = _cursor.getString(_cursorIndexOfCloudStorageState);
                }
                // This reader uses the cloudStorageStateConverter field, which the adapters also
                // use.
                _item.setCloudStorageState(cloudStorageStateConverter.fromJson2(_tmpCloudStorageState));
                final String _tmpCheckedVersionList;
                if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                    _tmpCheckedVersionList = null;
                } else {
                    _tmpCheckedVersionList = _cursor.getString(_cursorIndexOfCheckedVersionList);
                }
                // The version list is decoded with toStringList on stringListConverter.
                _item.setCheckedVersionList(stringListConverter.toStringList(_tmpCheckedVersionList));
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

    /**
     * Removes every row of the channel table in one transaction. The row count from
     * executeUpdateDelete is discarded, because the method returns nothing.
     */
    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAll.acquire();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The pooled statement is released even if the delete throws, so deleteAll can be
            // called again and reuse it.
            preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Deletes every channel under one parent device id and returns how many rows were removed. For
     * example, a parent with four channels returns 4, and a second call returns 0.
     */
    @Override
    public int deleteByParentDeviceId(final String deviceId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = preparedStmtOfDeleteByParentDeviceId.acquire();
        int _argIndex = 1;
        if (deviceId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, deviceId);
        }
        // The delete commits only when executeUpdateDelete returns normally. Otherwise
        // endTransaction rolls it back.
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            preparedStmtOfDeleteByParentDeviceId.release(_stmt);
        }
    }

    /**
     * Moves the listed channels to one target group. Position 1 holds the new group_id and
     * positions 2 onward hold the ids, so three ids occupy positions 2, 3 and 4. A null
     * targetGroupId clears group_id on the matched rows.
     */
    @Override
    public int updateGroupIdByDeviceChannelIds(final List<String> deviceChannelIds,
                                               final String targetGroupId) {
        database.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE Channel SET group_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE device_channel_id IN (");
        // The placeholder count follows the list size, and an empty list gives IN (), which
        // matches no row, so the method returns 0.
        final int _inputSize = deviceChannelIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled per call, because the number of placeholders changes with the list.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        if (targetGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, targetGroupId);
        }
        // Ids start at position 2 because position 1 is taken by the target group.
        _argIndex = 2;
        for (final String _item : deviceChannelIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Returns the count of rows the UPDATE matched, after the transaction commits.
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<Channel> getChannelById(final int id) {
        // The row is found by its local id and read through findByDeviceChannelId, whose key is
        // unique, so both give the same channel.
        return database.getInvalidationTracker().createLiveData(new String[] {"channel"}, false, () -> {
            // The lookup statement is acquired and released inside the callable, so each re-run of
            // the LiveData builds its own. This first query only maps the numeric id to a
            // device_channel_id.
            final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT device_channel_id FROM channel WHERE id = ?", 1);
            _statement.bindLong(1, id);
            final String deviceChannelId;
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                // No row for the id, or a row whose device_channel_id is NULL, makes null the
                // emitted value instead of a Channel.
                if (!_cursor.moveToFirst() || _cursor.isNull(0)) {
                    return null;
                }
                deviceChannelId = _cursor.getString(0);
            } finally {
                _cursor.close();
                _statement.release();
            }
            // The second query runs in the same callable, so every invalidation of the channel
            // table triggers both reads before a value is emitted.
            return findByDeviceChannelId(deviceChannelId);
        });
    }

    /**
     * Emits the row for one device_channel_id, or null when there is none, and emits again after
     * each change Room reports for the channel table. The query object is bound once, outside the
     * callable, and every run reuses it, so it is released only in finalize.
     */
    @Override
    public LiveData<Channel> observeChannel(final String id) {
        final String _sql = "SELECT * FROM channel WHERE device_channel_id = ?";
        // The id is bound here, before the LiveData exists. Later re-runs therefore always query
        // the same device_channel_id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // The false argument tells Room the callable does not need to run inside a transaction.
        // The table list names only channel, so changes elsewhere do not re-run it.
        return database.getInvalidationTracker().createLiveData(new String[] {"channel"}, false, new Callable<Channel>() {
            @Override
            public Channel call() throws Exception {
                // Runs each time the LiveData recomputes, reusing the statement bound above.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
                    // _cursorIndexOfDeviceId and _cursorIndexOfDeviceType here resolve
                    // parent_device_id and parent_device_type, as in getAllChannels.
                    final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_id");
                    final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_type");
                    final int _cursorIndexOfStreamType = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_type");
                    final int _cursorIndexOfIsTlvSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_tlv_switch_on");
                    final int _cursorIndexOfIsDisplayAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
                    final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "access_protocol");
                    final int _cursorIndexOfChannelState = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_state");
                    final int _cursorIndexOfParentDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_device_name");
                    final int _cursorIndexOfChannelResourceState = CursorUtil.getColumnIndexOrThrow(_cursor, "channelResourceState");
                    final int _cursorIndexOfAbility = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_ability");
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
                    // Only the first row is mapped. If several rows shared one device_channel_id,
                    // the rest would be ignored.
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
                        final String _tmpDeviceId;
                        if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                            _tmpDeviceId = null;
                        } else {
                            _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                        }
                        final String _tmpDeviceType;
                        if (_cursor.isNull(_cursorIndexOfDeviceType)) {
                            _tmpDeviceType = null;
                        } else {
                            _tmpDeviceType = _cursor.getString(_cursorIndexOfDeviceType);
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
                        final String _tmpAbility;
                        if (_cursor.isNull(_cursorIndexOfAbility)) {
                            _tmpAbility = null;
                        } else {
                            _tmpAbility = _cursor.getString(_cursorIndexOfAbility);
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
                        // The single result object is built from 16 constructor values and then
                        // completed by setters for the remaining columns.
                        _result = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpDeviceId,_tmpDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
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
                        final String _tmpChannelResourceState;
                        if (_cursor.isNull(_cursorIndexOfChannelResourceState)) {
                            _tmpChannelResourceState = null;
                        } else {
                            _tmpChannelResourceState = _cursor.getString(_cursorIndexOfChannelResourceState);
                        }
                        _result.setChannelResourceState(StringArrayTypeConverter.splitToArray(_tmpChannelResourceState));
                        final String _tmpChannelModel;
                        if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                            _tmpChannelModel = null;
                        } else {
                            _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                        }
                        _result.setChannelModel(_tmpChannelModel);
                        _result.setOwnType(_cursor.getInt(_cursorIndexOfOwnType));
                        _result.setShareNum(_cursor.getInt(_cursorIndexOfShareNum));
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
                        final String _tmpCloudStorageState;
                        if (_cursor.isNull(_cursorIndexOfCloudStorageState)) {
                            _tmpCloudStorageState = null;
                        } else {
                            _tmpCloudStorageState = _cursor.getString(_cursorIndexOfCloudStorageState);
                        }
                        // Decoding goes through the static accessor to the
                        // cloudStorageStateConverter field, the same instance the adapters use.
                        _result.setCloudStorageState(ChannelDao_Impl.accessCloudStorageStateConverter(ChannelDao_Impl.this).fromJson2(_tmpCloudStorageState));
                        final String _tmpCheckedVersionList;
                        if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                            _tmpCheckedVersionList = null;
                        } else {
                            _tmpCheckedVersionList = _cursor.getString(_cursorIndexOfCheckedVersionList);
                        }
                        // The version list is decoded with toStringList, reached through the
                        // accessor.
                        _result.setCheckedVersionList(ChannelDao_Impl.accessStringListConverter(ChannelDao_Impl.this).toStringList(_tmpCheckedVersionList));
                        final String _tmpUncheckedUpgradeableVersion;
                        if (_cursor.isNull(_cursorIndexOfUncheckedUpgradeableVersion)) {
                            _tmpUncheckedUpgradeableVersion = null;
                        } else {
                            _tmpUncheckedUpgradeableVersion = _cursor.getString(_cursorIndexOfUncheckedUpgradeableVersion);
                        }
                        _result.setUncheckedUpgradeableVersion(_tmpUncheckedUpgradeableVersion);
                    } else {
                        // No matching row produces null, which the LiveData passes on to its
                        // observers as the current value.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement stays bound for the next run
                    // and is released in finalize.
                    _cursor.close();
                }
            }

            // Returns the pooled query object when this callable is garbage-collected. Until then,
            // the object stays out of the pool.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
    /**
     * Searches channels owned with own_type = 1 whose name, parent device id or parent device name
     * contains the text. The parentheses make the ownership filter apply to all three LIKE
     * branches. As in the other searches, matching ignores ASCII case, and a null searchText makes
     * every pattern NULL, so nothing is returned.
     */
    @Override
    public List<Channel> searchOwnChannels(final String searchText) {
        // Each LIKE wraps the text in % on both sides. A / prefix escapes a literal % or _, and
        // the text is passed in unescaped.
        final String _sql = "SELECT * FROM Channel WHERE (channel_name LIKE '%'||?||'%' ESCAPE '/' OR parent_device_id LIKE '%'||?||'%' ESCAPE '/' OR parent_device_name LIKE '%'||?||'%' ESCAPE '/') AND own_type = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        // The same searchText fills placeholders 1, 2 and 3, one per LIKE branch.
        int _argIndex = 1;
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
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
            // The result keeps SQLite's row order, since the query has no ORDER BY.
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
                // The constructor is fed the same 16 values as in the other readers, and the
                // setters fill in the rest.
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
                _item.setChannelResourceState(StringArrayTypeConverter.splitToArray(_tmp_4));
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
                // Cloud storage state is decoded through __cloudStorageStateConverter.
                _item.setCloudStorageState(__cloudStorageStateConverter.fromJson2(_tmp_5));
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
                }
                // The version list goes through fromJsonList on __stringListConverter.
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

    /**
     * 'COUNT(*) = 0' makes SQLite return 1 for an empty table and 0 otherwise, and the code maps
     * these to true and false. The false fallback for a cursor without a row keeps the result
     * defined.
     */
    @Override
    public boolean isChannelTableEmpty() {
        final String _sql = "SELECT COUNT(*) = 0 FROM channel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                // A stored 1 means the table had no rows, for example after deleteAll.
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

    /**
     * Counts channels in one scene whose state is not 'UNALLOCATED'. The aggregate yields a single
     * row, so LIMIT 1 does not cap the number: seven such channels return 7. A null sceneId
     * matches nothing and returns 0.
     */
    @Override
    public int countAllocatedInSceneOne(final String sceneId) {
        final String _sql = "SELECT COUNT(*) FROM Channel WHERE scene_id = ? AND channel_state != 'UNALLOCATED' limit 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (sceneId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sceneId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // Reads column 0 of the aggregate row, with 0 as the fallback for a cursor that has no
            // row.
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

    /**
     * Sets is_top to 1 or 0 on the rows whose device_channel_id equals channelId, and returns the
     * number of rows the UPDATE matched.
     */
    @Override
    public int updateTopStatus(final String channelId, final boolean isTop) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = preparedStmtOfUpdateTop.acquire();
        int _argIndex = 1;
        // The boolean is turned into 1 or 0 before binding, the same encoding the adapters use.
        final int _tmp = isTop ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        if (channelId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, channelId);
        }
        // The update commits only if it runs without error. The pooled statement is released after
        // endTransaction.
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            preparedStmtOfUpdateTop.release(_stmt);
        }
    }

    /**
     * Returns the raw channelResourceState text of the first row for a parent device, without
     * splitting it into an array. There is no ORDER BY, so when a parent has several channels,
     * which row comes first is up to SQLite. No row and a NULL column both give null.
     */
    @Override
    public String getChannelResourceState(final String parentDeviceId) {
        final String _sql = "select channelResourceState from channel where parent_device_id == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (parentDeviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, parentDeviceId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final String _result;
            // Only the first row is read; any other rows under the same parent are not examined.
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

    /**
     * Inserts or replaces a single channel in its own transaction. An id of 0 reaches the table as
     * NULL through the nullif in the insert SQL.
     */
    @Override
    public void insertChannel(final Channel channel) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The adapter binds all 31 columns of this channel and executes its INSERT OR REPLACE
            // statement.
            insertionAdapterOfChannel.insert(channel);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Counts every channel in the scene whose channel_state is not 'UNALLOCATED', with no LIMIT.
     * For the same scene it gives the same value as countAllocatedInSceneOne.
     */
    @Override
    public int countAllocatedInScene(final String sceneId) {
        final String _sql = "SELECT COUNT(*) FROM Channel WHERE scene_id = ? AND channel_state != 'UNALLOCATED'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (sceneId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sceneId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // The aggregate row gives the count in column 0, and a cursor with no row gives 0.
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

    /**
     * Returns the first channel whose device_channel_id equals the argument, fully mapped, or null
     * if none does. getChannelById calls it for its second query.
     */
    @Override
    public Channel findByDeviceChannelId(final String deviceChannelId) {
        final String _sql = "SELECT * FROM channel WHERE device_channel_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (deviceChannelId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceChannelId);
        }
        database.assertNotSuspendingTransaction();
        // The query runs synchronously on the calling thread after the suspending-transaction
        // check.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
            final Channel _result;
            // Only the first row is used, so the method returns one Channel even if the column
            // were to hold duplicates.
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
                // Builds the result from 16 constructor values, then fills the remaining columns
                // through setters.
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
                // Decoding here uses __cloudStorageStateConverter, not the field that
                // getChannelById's LiveData path would otherwise reach.
                _result.setCloudStorageState(__cloudStorageStateConverter.fromJson2(_tmp_5));
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
                }
                // The version list goes through fromJsonList on __stringListConverter.
                _result.setCheckedVersionList(__stringListConverter.fromJsonList(_tmp_6));
                final String _tmpUncheckedUpgradeableVersion;
                if (_cursor.isNull(_cursorIndexOfUncheckedUpgradeableVersion)) {
                    _tmpUncheckedUpgradeableVersion = null;
                } else {
                    _tmpUncheckedUpgradeableVersion = _cursor.getString(_cursorIndexOfUncheckedUpgradeableVersion);
                }
                _result.setUncheckedUpgradeableVersion(_tmpUncheckedUpgradeableVersion);
            } else {
                // With no matching row the method returns null, and callers must handle that case.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

  /**
   * Assigns one scene_id to every listed channel and returns the number of rows the UPDATE
   * matched. Position 1 takes the scene and positions 2 onward take the ids, so two ids fill
   * positions 2 and 3. A null sceneId clears scene_id on the matched rows.
   */
  @Override
  public int updateSceneIdByDeviceChannelIds(final List<String> deviceChannelIds,
      final String sceneId) {
    database.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE Channel SET scene_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE device_channel_id IN (");
    // The placeholder count follows the list size. An empty list gives IN (), which updates
    // nothing and returns 0.
    final int _inputSize = deviceChannelIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled per call for this list's exact placeholder count.
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    if (sceneId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sceneId);
    }
    _argIndex = 2;
    for (String _item : deviceChannelIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Overwrites the row matching channel.getId() with every field of the given channel and returns
   * the number of rows the adapter updated. When no row has that id the result is 0 and no row is
   * created; inserting is left to insertChannel.
   */
  @Override
  public int updateChannel(final Channel channel) {
    database.assertNotSuspendingTransaction();
    // _total starts at 0 and takes handle's count. With a single entity it equals that count.
    int _total = 0;
    database.beginTransaction();
    try {
      // handle binds positions 1 to 32 and executes the UPDATE OR ABORT. A constraint failure
      // throws, so the transaction is not marked successful.
      _total +=updateAdapterOfChannel.handle(channel);
      database.setTransactionSuccessful();
      return _total;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Finds the channel whose parent_device_id and channel_id both equal the arguments, or returns
   * null. Either argument being null matches nothing. If several rows qualify, only the first is
   * mapped.
   */
  @Override
  public Channel getByParentAndChannelId(final String parentDeviceId, final String channelId) {
    final String _sql = "SELECT * FROM channel WHERE parent_device_id = ? AND channel_id = ?";
    // Two placeholders: position 1 takes the parent device id and position 2 takes the channel id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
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
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
      final Channel _result;
      // moveToFirst decides between mapping one row and returning null.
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
        // Constructs the Channel from 16 values, then the setters fill the other 15 columns.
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
        // Cloud storage state is decoded with __cloudStorageStateConverter.
        _tmpCloudStorageState = __cloudStorageStateConverter.fromJson2(_tmp_5);
        _result.setCloudStorageState(_tmpCloudStorageState);
        final List<String> _tmpCheckedVersionList;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
        }
        // The version list is decoded through fromJson on __stringListConverter.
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
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets mask_mode on the rows with the given device_channel_id and returns how many were updated.
   * A null maskMode stores NULL, and a null channelId matches no row.
   */
  @Override
  public int updateMaskMode(final String channelId, final String maskMode) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfUpdateMaskMode.acquire();
    // The new mask mode fills position 1 and the device_channel_id fills position 2, matching the
    // pooled SQL.
    int _argIndex = 1;
    if (maskMode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, maskMode);
    }
    _argIndex = 2;
    if (channelId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, channelId);
    }
    // Committed only when executeUpdateDelete returns normally. The statement is released after
    // endTransaction.
    database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      preparedStmtOfUpdateMaskMode.release(_stmt);
    }
  }

  /**
   * Searches the whole table for channels whose name or parent device id contains the keyword,
   * with no scene or ownership filter and no ORDER BY. With only OR in the WHERE clause, no
   * parentheses are needed. A null keyword matches nothing.
   */
  @Override
  public List<Channel> searchChannels(final String keyword) {
    // Each LIKE wraps the keyword in % on both sides and ignores ASCII case. The keyword is passed
    // unescaped, so % or _ inside it act as wildcards.
    final String _sql = "SELECT * FROM Channel WHERE channel_name LIKE '%'||?||'%' ESCAPE '/' OR parent_device_id LIKE '%'||?||'%' ESCAPE '/'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Both placeholders receive the same keyword.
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
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
      // The list is sized to the row count and filled in cursor order.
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
        // The usual 16-value construction, followed by setters for the remaining columns.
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
        // Decodes cloud storage state through __cloudStorageStateConverter.
        _tmpCloudStorageState = __cloudStorageStateConverter.fromJson2(_tmp_5);
        _item.setCloudStorageState(_tmpCloudStorageState);
        final List<String> _tmpCheckedVersionList;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
        }
        // The version list is rebuilt with fromJson on __stringListConverter.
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
      _cursor.close();
      _statement.release();
    }
  }

    /**
     * Fetches the channels for the given device_channel_ids with no other filter. Ids not in the
     * table produce no row, and an id listed twice still yields its row only once, because IN
     * tests membership.
     */
    @Override
    public List<Channel> getChannelsByDeviceChannelIds(List<String> deviceChannelIds) {
        final StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("SELECT * FROM Channel WHERE device_channel_id IN (");
        // One placeholder per id inside IN. A list of three ids writes (?,?,?).
        final int argCount = deviceChannelIds.size();
        StringUtil.appendPlaceholders(stringBuilder, argCount);
        stringBuilder.append(") ORDER BY ");
        final int argCount_1 = deviceChannelIds.size();
        StringUtil.appendPlaceholders(stringBuilder, argCount_1);
        final String _sql = stringBuilder.toString();
        // Two equal runs of placeholders, so three ids need six bound arguments. The 0 counts
        // fixed placeholders, and this SQL has none.
        final int _argCount = 0 + argCount + argCount_1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : deviceChannelIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The second loop starts at the position right after the first run. With three ids it
        // binds positions 4 to 6.
        _argIndex = 1 + argCount;
        for (String _item_1 : deviceChannelIds) {
            if (_item_1 == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item_1);
            }
            _argIndex++;
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
            // _cursorIndexOfAlarmSwitchOn reads is_display_alarm. Its value goes into the
            // constructor slot the other readers fill from that same column.
            final int _cursorIndexOfAlarmSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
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
                final boolean _tmpAlarmSwitchOn;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAlarmSwitchOn);
                _tmpAlarmSwitchOn = _tmp_3 != 0;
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
                // _tmpAlarmSwitchOn holds the is_display_alarm flag and is passed in the eleventh
                // constructor position.
                _item_2 = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpAlarmSwitchOn,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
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
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfChannelResourceState)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfChannelResourceState);
                }
                _item_2.setChannelResourceState(StringArrayTypeConverter.splitToArray(_tmp_4));
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _item_2.setChannelModel(_tmpChannelModel);
                final int _tmpOwnType;
                _tmpOwnType = _cursor.getInt(_cursorIndexOfOwnType);
                _item_2.setOwnType(_tmpOwnType);
                final int _tmpShareNum;
                _tmpShareNum = _cursor.getInt(_cursorIndexOfShareNum);
                _item_2.setShareNum(_tmpShareNum);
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
                final String _tmp_5;
                if (_cursor.isNull(_cursorIndexOfCloudStorageState)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getString(_cursorIndexOfCloudStorageState);
                }
                // This reader decodes cloud storage state through the cloudStorageStateConverter
                // field.
                _item_2.setCloudStorageState(cloudStorageStateConverter.fromJson2(_tmp_5));
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
                }
                final List<String> _tmpCheckedVersionList;
                // The version list is decoded with fromJsonList on stringListConverter, the
                // instance the adapters encode with.
                _tmpCheckedVersionList = stringListConverter.fromJsonList(_tmp_6);
                _item_2.setCheckedVersionList(_tmpCheckedVersionList);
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

    /**
     * Returns the allocated channels of one group in one scene. Channels with is_top 1 come first,
     * and within each pin state channel_add_time orders them descending. A null sceneId or groupId
     * matches nothing, and rows with a NULL channel_state are left out.
     */
    @Override
    public List<Channel> getGroupChannelsInScene(String sceneId, String groupId) {
        // DESC on is_top puts 1 before 0. channel_add_time then orders the rows as the stored
        // values compare, largest first.
        final String _sql = "SELECT * FROM Channel WHERE scene_id = ? AND group_id = ? AND channel_state != 'UNALLOCATED'  ORDER BY is_top DESC, channel_add_time DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Position 1 is the scene id and position 2 the group id.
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
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
            final int _cursorIndexOfAlarmSwitchOn = CursorUtil.getColumnIndexOrThrow(_cursor, "is_display_alarm");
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
            // The list comes back already sorted by the SQL. The code only appends rows in cursor
            // order.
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
                final boolean _tmpAlarmSwitchOn;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfAlarmSwitchOn);
                _tmpAlarmSwitchOn = _tmp_3 != 0;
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
                // _tmpAlarmSwitchOn carries is_display_alarm into the constructor, as in
                // getChannelsByDeviceChannelIds.
                _item = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpParentDeviceId,_tmpParentDeviceType,_tmpIsTlvSwitchOn,_tmpAlarmSwitchOn,_tmpChannelAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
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
                _item.setChannelResourceState(StringArrayTypeConverter.splitToArray(_tmp_4));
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
                // Cloud storage state is decoded through the cloudStorageStateConverter field.
                _item.setCloudStorageState(cloudStorageStateConverter.fromJson2(_tmp_5));
                final String _tmp_6;
                if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getString(_cursorIndexOfCheckedVersionList);
                }
                final List<String> _tmpCheckedVersionList;
                // The version list goes through fromJsonList on stringListConverter.
                _tmpCheckedVersionList = stringListConverter.fromJsonList(_tmp_6);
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

    /**
     * Reads seven settings columns for one parent device and channel pair into a SaveChannel, or
     * returns null when no row matches. Because the SELECT names its columns, values are read by
     * position 0 to 6. Those positions must follow the SELECT list order.
     */
    @Override
    public SaveChannel getChannelSettings(String parentDeviceId, String channelId) {
        // Only these seven columns are read. Identity, names and state stay out of the
        // SaveChannel.
        final String _sql = "SELECT is_top, is_display_alarm, is_tlv_switch_on, stream_type, do_not_disturb, checked_version_list, unchecked_upgradeable_version from channel WHERE parent_device_id = ? AND channel_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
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
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final SaveChannel _result;
            if (_cursor.moveToFirst()) {
                final boolean _tmpIsTop;
                final int _tmp;
                // Position 0 is is_top, read as an integer and turned into a boolean.
                _tmp = _cursor.getInt(0);
                _tmpIsTop = _tmp != 0;
                final boolean _tmpAlarmSwitchOn;
                final int _tmp_1;
                // Position 1 is is_display_alarm and position 2 is is_tlv_switch_on, as the SELECT
                // list orders them.
                _tmp_1 = _cursor.getInt(1);
                _tmpAlarmSwitchOn = _tmp_1 != 0;
                final boolean _tmpIsTlvSwitchOn;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(2);
                _tmpIsTlvSwitchOn = _tmp_2 != 0;
                final String _tmpStreamType;
                if (_cursor.isNull(3)) {
                    _tmpStreamType = null;
                } else {
                    // Position 3 is stream_type, which may be NULL and then becomes null.
                    _tmpStreamType = _cursor.getString(3);
                }
                final boolean _tmpDoNotDisturb;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(4);
                _tmpDoNotDisturb = _tmp_3 != 0;
                // SaveChannel's constructor takes top, do-not-disturb, stream type, TLV and alarm,
                // which is not the SELECT order. Each value is therefore read into a named local
                // first.
                _result = new SaveChannel(_tmpIsTop,_tmpDoNotDisturb,_tmpStreamType,_tmpIsTlvSwitchOn,_tmpAlarmSwitchOn);
                final String _tmp_4;
                if (_cursor.isNull(5)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(5);
                }
                final List<String> _tmpCheckedVersionList;
                // Position 5 holds the checked-version text, decoded with fromJsonList on
                // stringListConverter.
                _tmpCheckedVersionList = stringListConverter.fromJsonList(_tmp_4);
                _result.setCheckedVersionList(_tmpCheckedVersionList);
                final String _tmpUncheckedUpgradeableVersion;
                if (_cursor.isNull(6)) {
                    _tmpUncheckedUpgradeableVersion = null;
                } else {
                    _tmpUncheckedUpgradeableVersion = _cursor.getString(6);
                }
                // Position 6 is the unchecked upgradeable version, set as plain text.
                _result.setUncheckedUpgradeableVersion(_tmpUncheckedUpgradeableVersion);
            } else {
                // No row for the pair gives null instead of a SaveChannel with default values.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

  /**
   * Emits the owned channels, those with own_type 1, of one group in one scene, with pinned
   * channels first and then newest channel_add_time first. The list is emitted again after each
   * change Room reports for the Channel table. Unlike getGroupChannelsInScene, channel_state is
   * not filtered here.
   */
  @Override
  public LiveData<List<Channel>> observeOwnGroupChannels(String sceneId, String groupId) {
    final String _sql = "SELECT * FROM Channel WHERE scene_id = ? AND group_id = ? AND own_type = 1 ORDER BY is_top DESC, channel_add_time DESC";
    // Both arguments are bound once, before the LiveData is created, so every re-run queries the
    // same scene and group.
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
    // The table list names Channel, and the false flag runs the callable outside a transaction.
    // The bound statement is shared by every run until finalize releases it.
    return database.getInvalidationTracker().createLiveData(new String[]{"Channel"}, false, new Callable<List<Channel>>() {
      @Override
      public List<Channel> call() throws Exception {
        // Each recomputation runs the same bound statement and maps all rows again into a fresh
        // list.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
            // Builds each Channel from the 16 constructor values, then fills the remaining columns
            // through setters.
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
            // Cloud storage state goes through the static accessor to the
            // cloudStorageStateConverter field.
            _item.setCloudStorageState(ChannelDao_Impl.accessCloudStorageStateConverter(ChannelDao_Impl.this).fromJson2(_tmp_4));
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfCheckedVersionList);
            }
            // The version list is decoded with fromJson, reached through the accessor.
            _item.setCheckedVersionList(ChannelDao_Impl.accessStringListConverter(ChannelDao_Impl.this).fromJson(_tmp_5));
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
          // Only the cursor is closed after each run. The statement stays bound for later runs.
          _cursor.close();
        }
      }

      // Releases the pooled query object when the callable is garbage-collected, ending its reuse.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts rows with own_type equal to 1 across the whole table. An empty table returns 0.
   */
  @Override
  public int countOwnChannels() {
    final String _sql = "SELECT COUNT(*) FROM channel WHERE own_type = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // The single aggregate row gives the count in column 0.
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

  /**
   * Returns every channel, with pinned ones first and then by channel_add_time descending. There
   * is no filter on ownership or state.
   */
  @Override
  public List<Channel> getAllChannelsSorted() {
    final String _sql = "SELECT * FROM channel ORDER BY is_top DESC, channel_add_time DESC";
    // No arguments, so the pooled query is acquired with size 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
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
        // The Channel is built from the 16 constructor values, then completed by setters for the
        // other columns.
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
        // Cloud storage state is decoded through the cloudStorageStateConverter field.
        _item.setCloudStorageState(cloudStorageStateConverter.fromJson2(_tmp_4));
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfCheckedVersionList);
        }
        // The version list is decoded with fromJson on stringListConverter.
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

  /**
   * Returns stream_type for the first row with this device_channel_id. The single conditional
   * returns null both when no row matches and when the column is NULL, so callers cannot tell
   * those two cases apart.
   */
  @Override
  public String getStreamType(final String deviceChannelId) {
    // The query object is acquired with one slot for the device_channel_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT stream_type FROM Channel WHERE device_channel_id = ?", 1);
    if (deviceChannelId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, deviceChannelId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // moveToFirst is checked before isNull, so column 0 is read only when a row exists.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
