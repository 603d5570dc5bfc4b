/*
 * Room data access for the Device table. Writes go through adapters and shared statements built
 * once in the constructor. Each read binds a pooled RoomSQLiteQuery and passes it to queryDevices,
 * which maps every row to a Device and then releases the query. Insert and update both bind
 * through bindDevice, so the column order of both SQL strings must stay in step with its bind
 * indexes. Every write runs in its own transaction that is marked successful only after the
 * statement returns, so a thrown exception rolls it back. The two converters handle the JSON
 * columns on both the write and the read path.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.huawei.holosens.data.local.db.dao.model.SaveDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps Device entities to the Device table: the list of single channels and the checked version
 * list are each kept as JSON text in one column.
 */
public final class DeviceDao_Impl implements DeviceDao {
  /**
   * Shared by all methods; each write opens and ends its own transaction on it.
   */
  public final RoomDatabase database;

  public final EntityInsertionAdapter<Device> insertionAdapterOfDevice;

  /**
   * The same instance writes column 18 and parses singleChannelInfos back, so stored JSON and
   * parsing use one format. The scene queries match rows whose column is exactly the text [].
   */
  public final ViewChannelBeanConverter viewChannelBeanConverter = new ViewChannelBeanConverter();

  /**
   * Turns the checked version list to and from the JSON in checked_version_list; getSaveInfo reads
   * through the same instance.
   */
  public final StringListConverter stringListConverter = new StringListConverter();

  public final EntityDeletionOrUpdateAdapter<Device> updateAdapterOfDevice;

  /**
   * Shared statements are compiled lazily and reused. Each caller acquires, binds, runs and then
   * releases one, so a later call can take it again.
   */
  public final SharedSQLiteStatement preparedStmtOfDeleteByDeviceId;

  public final SharedSQLiteStatement preparedStmtOfDeleteAll;

  public final SharedSQLiteStatement preparedStmtOfUpdateTopStatus;

  public DeviceDao_Impl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapterOfDevice = new EntityInsertionAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE removes any stored row that clashes on a unique key before inserting, so
        // saving a device already stored overwrites it. nullif(?, 0) turns an id of 0 into NULL,
        // so SQLite assigns the key instead of storing 0.
        return "INSERT OR REPLACE INTO `Device` (`id`,`deviceId`,`deviceName`,`deviceType`,`deviceState`,`deviceSystemState`,`accessProtocol`,`ownType`,`channelOnlineTotal`,`audio_input_cnt`,`audio_output_cnt`,`channelTotal`,`model`,`manufacture`,`mChannelAllocatedTotal`,`device_add_time`,`is_top`,`singleChannelInfos`,`checked_version_list`,`unchecked_upgradeable_version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device entity) {
        bindDevice(stmt, entity);
      }
    };
    this.updateAdapterOfDevice = new EntityDeletionOrUpdateAdapter<Device>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT fails the statement on a constraint clash. The WHERE id placeholder is the
        // 21st, after the 20 SET values.
        return "UPDATE OR ABORT `Device` SET `id` = ?,`deviceId` = ?,`deviceName` = ?,`deviceType` = ?,`deviceState` = ?,`deviceSystemState` = ?,`accessProtocol` = ?,`ownType` = ?,`channelOnlineTotal` = ?,`audio_input_cnt` = ?,`audio_output_cnt` = ?,`channelTotal` = ?,`model` = ?,`manufacture` = ?,`mChannelAllocatedTotal` = ?,`device_add_time` = ?,`is_top` = ?,`singleChannelInfos` = ?,`checked_version_list` = ?,`unchecked_upgradeable_version` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Device entity) {
        bindDevice(stmt, entity);
        // Matches the row by the same id that is also written to column 1, so an update never
        // moves a row to another id.
        stmt.bindLong(21, entity.id);
      }
    };
    this.preparedStmtOfDeleteByDeviceId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the deviceId text column, not the numeric id key.
        return "DELETE FROM device WHERE deviceId = ?";
      }
    };
    this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM device";
      }
    };
    this.preparedStmtOfUpdateTopStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Like the delete above, this keys on deviceId; the flag is bound as 1 or 0.
        return "UPDATE Device SET is_top = ? WHERE deviceId = ?";
      }
    };
  }

  /** Binds the 20 columns of the insert, in its order; the update adds the WHERE id as 21. */
  private void bindDevice(SupportSQLiteStatement stmt, Device entity) {
    stmt.bindLong(1, entity.id);
    bindString(stmt, 2, entity.getDeviceId());
    bindString(stmt, 3, entity.getDeviceName());
    bindString(stmt, 4, entity.getDeviceType());
    bindString(stmt, 5, entity.getDeviceState());
    bindString(stmt, 6, entity.getDeviceSystemState());
    bindString(stmt, 7, entity.getAccessProtocol());
    stmt.bindLong(8, entity.getOwnType());
    stmt.bindLong(9, entity.getChannelOnlineTotal());
    stmt.bindLong(10, entity.getAudioInputCnt());
    stmt.bindLong(11, entity.getAudioOutputCnt());
    bindString(stmt, 12, entity.getChannelTotal());
    bindString(stmt, 13, entity.getModel());
    bindString(stmt, 14, entity.getManufacture());
    stmt.bindLong(15, entity.getChannelAllocatedTotal());
    bindString(stmt, 16, entity.getDeviceAddTime());
    // Stored as 1 or 0; reading treats any nonzero value as true.
    stmt.bindLong(17, entity.isTop() ? 1L : 0L);
    // The lists are stored as JSON text; a null from a converter is bound as SQL NULL by
    // bindString.
    bindString(stmt, 18, viewChannelBeanConverter.toJson(entity.getSingleChannelInfos()));
    bindString(stmt, 19, stringListConverter.toJson(entity.getCheckedVersionList()));
    bindString(stmt, 20, entity.getUncheckedUpgradeableVersion());
  }

  /**
   * Binds SQL NULL for a null value instead of passing null to bindString. The overload below does
   * the same for pooled read queries.
   */
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void bindString(RoomSQLiteQuery statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /**
   * A NULL column gives null, which queryDevices passes straight to the setters.
   */
  private static String getString(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  /** Reads every row of the query into a Device and releases the query. */
  private List<Device> queryDevices(RoomSQLiteQuery _statement) {
    // Room's guard against a blocking call made while a suspending transaction is in progress.
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Column positions are found by name once, before the loop. A missing column throws
      // IllegalArgumentException rather than reading the wrong position.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
      final int _cursorIndexOfDeviceState = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceState");
      final int _cursorIndexOfDeviceSystemState = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSystemState");
      final int _cursorIndexOfAccessProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "accessProtocol");
      final int _cursorIndexOfOwnType = CursorUtil.getColumnIndexOrThrow(_cursor, "ownType");
      final int _cursorIndexOfChannelOnlineTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "channelOnlineTotal");
      final int _cursorIndexOfAudioInputCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_input_cnt");
      final int _cursorIndexOfAudioOutputCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_output_cnt");
      final int _cursorIndexOfChannelTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "channelTotal");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfManufacture = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacture");
      final int _cursorIndexOfChannelAllocatedTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "mChannelAllocatedTotal");
      final int _cursorIndexOfDeviceAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "device_add_time");
      final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
      final int _cursorIndexOfSingleChannelInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "singleChannelInfos");
      final int _cursorIndexOfCheckedVersionList = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_version_list");
      final int _cursorIndexOfUncheckedUpgradeableVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "unchecked_upgradeable_version");
      // Sized to the row count. An empty result gives an empty list, never null.
      final List<Device> _result = new ArrayList<Device>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Device _item = new Device();
        // id is set directly as a field; all other columns go through setters.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.setDeviceId(getString(_cursor, _cursorIndexOfDeviceId));
        _item.setDeviceName(getString(_cursor, _cursorIndexOfDeviceName));
        _item.setDeviceType(getString(_cursor, _cursorIndexOfDeviceType));
        _item.setDeviceState(getString(_cursor, _cursorIndexOfDeviceState));
        _item.setDeviceSystemState(getString(_cursor, _cursorIndexOfDeviceSystemState));
        _item.setAccessProtocol(getString(_cursor, _cursorIndexOfAccessProtocol));
        _item.setOwnType(_cursor.getInt(_cursorIndexOfOwnType));
        _item.setChannelOnlineTotal(_cursor.getInt(_cursorIndexOfChannelOnlineTotal));
        _item.setAudioInputCnt(_cursor.getInt(_cursorIndexOfAudioInputCnt));
        _item.setAudioOutputCnt(_cursor.getInt(_cursorIndexOfAudioOutputCnt));
        _item.setChannelTotal(getString(_cursor, _cursorIndexOfChannelTotal));
        _item.setModel(getString(_cursor, _cursorIndexOfModel));
        _item.setManufacture(getString(_cursor, _cursorIndexOfManufacture));
        _item.setChannelAllocatedTotal(_cursor.getInt(_cursorIndexOfChannelAllocatedTotal));
        _item.setDeviceAddTime(getString(_cursor, _cursorIndexOfDeviceAddTime));
        _item.setTop(_cursor.getInt(_cursorIndexOfIsTop) != 0);
        // The JSON columns are parsed row by row, by the same converters that wrote them.
        _item.setSingleChannelInfos(viewChannelBeanConverter.fromJson(getString(_cursor, _cursorIndexOfSingleChannelInfos)));
        _item.setCheckedVersionList(stringListConverter.fromJson(getString(_cursor, _cursorIndexOfCheckedVersionList)));
        _item.setUncheckedUpgradeableVersion(getString(_cursor, _cursorIndexOfUncheckedUpgradeableVersion));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** The first device of the query, or null when it finds none. */
  private Device queryDevice(RoomSQLiteQuery _statement) {
    // Every matching row is mapped before the first is taken. If several rows share a deviceId,
    // the result is whichever row SQLite returns first.
    final List<Device> _devices = queryDevices(_statement);
    return _devices.isEmpty() ? null : _devices.get(0);
  }

  @Override
  public void insertDevices(final List<Device> devices) {
    this.database.assertNotSuspendingTransaction();
    // One transaction covers the whole list, so a failure on any device also undoes the ones
    // inserted before it.
    this.database.beginTransaction();
    try {
      this.insertionAdapterOfDevice.insert(devices);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public long insertDevice(final Device device) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // The row id of the inserted row is returned only after the transaction is marked
      // successful.
      final long _result = this.insertionAdapterOfDevice.insertAndReturnId(device);
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public int updateDevice(final Device device) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // handle returns how many rows matched the device's id, and 0 when that device is not
      // stored.
      final int _total = this.updateAdapterOfDevice.handle(device);
      this.database.setTransactionSuccessful();
      return _total;
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public Device getDeviceById(final String device_id) {
    // A null device_id binds NULL, which equals nothing, so the result is null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM device WHERE deviceId = ?", 1);
    bindString(_statement, 1, device_id);
    return queryDevice(_statement);
  }

  @Override
  public List<Device> getAllDevices() {
    // There is no ORDER BY, so rows come back in whatever order SQLite yields.
    return queryDevices(RoomSQLiteQuery.acquire("SELECT * FROM device", 0));
  }

  @Override
  public List<Device> getDevicesSortedByTop() {
    // Rows with is_top 1 come first; within each group, the larger device_add_time value comes
    // first.
    return queryDevices(RoomSQLiteQuery.acquire("SELECT * FROM device ORDER BY is_top DESC, device_add_time DESC", 0));
  }

  @Override
  public List<Device> getDevicesInScene(final String sceneId, final String groupId) {
    // A device is kept when any of its channels has this scene and group. It is also kept when
    // sceneId is the scene with scene_type 0, groupId is that scene's group whose type matches
    // DEFAULT, and its singleChannelInfos text is exactly []. If no scene has scene_type 0, the
    // scalar subquery is NULL and the comparison is never true, so only the channel branch can
    // match.
    final String _sql = "SELECT * FROM Device WHERE deviceId in (SELECT distinct parent_device_id from Channel WHERE scene_id = ? AND group_id = ?) OR (? = (SELECT scene_id from `Scene` WHERE scene_type = 0) AND ? = (SELECT group_id from `Group` WHERE scene_id = ? AND group_type like 'DEFAULT') AND singleChannelInfos = '[]') ORDER BY is_top DESC, device_add_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // Five placeholders in SQL order: scene and group for the channel subquery, then scene, group
    // and scene again for the second branch.
    bindString(_statement, 1, sceneId);
    bindString(_statement, 2, groupId);
    bindString(_statement, 3, sceneId);
    bindString(_statement, 4, groupId);
    bindString(_statement, 5, sceneId);
    return queryDevices(_statement);
  }

  @Override
  public List<Device> searchDevices(final String keyword) {
    // The keyword is wrapped in % on both sides, so it can match anywhere in the name or the id. A
    // % or _ inside it acts as a wildcard unless preceded by /. A null keyword makes each LIKE
    // test NULL, so no rows come back.
    final String _sql = "SELECT * FROM device WHERE deviceName LIKE '%'||?||'%' ESCAPE '/' OR deviceId LIKE '%'||?||'%' ESCAPE '/'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    bindString(_statement, 1, keyword);
    bindString(_statement, 2, keyword);
    return queryDevices(_statement);
  }

  @Override
  public List<Device> searchDevicesInScene(final String sceneId, final String keyword) {
    // The outer parentheses make the keyword filter apply to both scene branches. Unlike
    // getDevicesInScene, there is no group filter and no ordering.
    final String _sql = "SELECT * FROM device WHERE (deviceId IN (SELECT parent_device_id FROM channel WHERE scene_id = ?) OR (? = (SELECT scene_id from `Scene` WHERE scene_type = 0) AND singleChannelInfos = '[]')) AND (deviceName LIKE '%'||?||'%' ESCAPE '/' OR deviceId LIKE '%'||?||'%' ESCAPE '/')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    bindString(_statement, 1, sceneId);
    bindString(_statement, 2, sceneId);
    bindString(_statement, 3, keyword);
    bindString(_statement, 4, keyword);
    return queryDevices(_statement);
  }

  @Override
  public boolean isEmpty() {
    // SQLite returns a single row holding 1 or 0, so no counting happens in Java.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) = 0 FROM device", 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // A missing row would read as false, that is, not empty.
      return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean deviceExist(final String deviceId) {
    // Gives 1 when at least one row has this deviceId; a null deviceId matches none, giving false.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) > 0 FROM device WHERE deviceId = ?", 1);
    bindString(_statement, 1, deviceId);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteByDeviceId(final String device_id) {
    this.database.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction opens and released only after it ends.
    final SupportSQLiteStatement _stmt = this.preparedStmtOfDeleteByDeviceId.acquire();
    bindString(_stmt, 1, device_id);
    this.database.beginTransaction();
    try {
      // Returns how many rows were deleted; every row with that deviceId is removed.
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      this.preparedStmtOfDeleteByDeviceId.release(_stmt);
    }
  }

  @Override
  public void deleteByIds(final List<String> deviceIds) {
    this.database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM device WHERE deviceId IN (");
    // One placeholder per id, so three ids give IN (?,?,?). SQLite accepts an empty list, which
    // matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, deviceIds.size());
    _stringBuilder.append(")");
    executeWithIds(_stringBuilder.toString(), deviceIds);
  }

  @Override
  public int deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // No WHERE clause: every device row is removed, and their count is returned.
    final SupportSQLiteStatement _stmt = this.preparedStmtOfDeleteAll.acquire();
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      this.preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int updateTopStatus(final String id, final boolean msgTopStatus) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.preparedStmtOfUpdateTopStatus.acquire();
    _stmt.bindLong(1, msgTopStatus ? 1L : 0L);
    // The id argument is matched against the deviceId column.
    bindString(_stmt, 2, id);
    this.database.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
      return _result;
    } finally {
      this.database.endTransaction();
      this.preparedStmtOfUpdateTopStatus.release(_stmt);
    }
  }

  @Override
  public void setDevicesTop(final List<String> devices) {
    this.database.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Only the listed devices get the flag; every other device keeps its current is_top.
    _stringBuilder.append("UPDATE Device SET is_top = 1 WHERE deviceId IN (");
    StringUtil.appendPlaceholders(_stringBuilder, devices.size());
    _stringBuilder.append(")");
    executeWithIds(_stringBuilder.toString(), devices);
  }

  /** Compiles the statement for this many ids, binds them in order and runs it. */
  private void executeWithIds(String _sql, List<String> ids) {
    // Compiled per call rather than shared, since the number of placeholders follows the list
    // size.
    final SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
    int _argIndex = 1;
    // Ids bind from index 1 in list order, matching the placeholders; a null entry binds NULL and
    // matches no row.
    for (String _item : ids) {
      bindString(_stmt, _argIndex, _item);
      _argIndex++;
    }
    this.database.beginTransaction();
    try {
      // The count of changed rows is not passed back to the caller.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public SaveDevice getSaveInfo(final String deviceId) {
    // Only two columns are selected, so they are read by position: 0 is the version list JSON and
    // 1 is the version string.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT checked_version_list, unchecked_upgradeable_version FROM Device WHERE deviceId = ?", 1);
    bindString(_statement, 1, deviceId);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // No matching device gives null; if several match, the first row wins.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final SaveDevice _result = new SaveDevice();
      _result.setCheckedVersionList(stringListConverter.fromJson(getString(_cursor, 0)));
      _result.setUncheckedUpgradeableVersion(getString(_cursor, 1));
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** The converters are not @ProvidedTypeConverter ones, so none must be handed in. */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
