package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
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
import java.util.concurrent.Callable;

/**
 * Room DAO for the channel table. Reads map each row to a Channel, and writes run inside a
 * database transaction.
 */
public final class ChannelDao_Impl implements ChannelDao {
    /**
     * Turns the JSON text in cloud_storage_state into the channel's cloud storage state on read.
     * The observer callback reaches it through an accessor, not this field.
     */
    public final CloudStorageStateConverter cloudStorageStateConverter = new CloudStorageStateConverter();

    /**
     * Turns the stored text in checked_version_list back into a list of strings on read.
     */
    public final StringListConverter stringListConverter = new StringListConverter();

    public final RoomDatabase __db;

    /**
     * Inserting and updating Channel rows goes through these adapters. No method here uses them
     * directly.
     */
    public final EntityInsertionAdapter<Channel> __insertionAdapterOfChannel;

    public final EntityDeletionOrUpdateAdapter<Channel> __deletionOrUpdateAdapterOfChannel;

    /**
     * Shared statements are compiled once and reused. Every acquire must be matched by a release
     * in a finally block, or the next caller gets a statement that is still bound.
     */
    public final SharedSQLiteStatement __firstPreparedStmt;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByParentDeviceId;

    public final SharedSQLiteStatement __lastPreparedStmt;

    @Override
    public List<Channel> getAllChannels() {
        final String _sql = "SELECT * FROM channel ORDER BY id ASC";
        // The 0 is the number of bind arguments. The SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Fails fast if called from inside a coroutine-style suspending transaction, where a
        // blocking query could deadlock.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Every column is looked up by name once, before the loop. A missing column throws
            // here instead of returning a half-filled Channel, so a renamed column fails loudly.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDeviceChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_channel_id");
            final int _cursorIndexOfChannelDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_device_id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
            final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_name");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfIsTop = CursorUtil.getColumnIndexOrThrow(_cursor, "is_top");
            final int _cursorIndexOfDoNotDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb");
            final int _cursorIndexOfDoNotDisturbExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "do_not_disturb_expiration");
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
            // Presizing with the row count avoids regrowing the list. An empty cursor gives an
            // empty list.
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
                // Booleans are stored as SQLite integers. Any nonzero value reads as true, so 2 or
                // -1 also count as true.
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
                // Integer columns have no null check. A NULL in channel_index or
                // storage_card_status reads as 0.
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
                // These sixteen values go through the constructor, in exactly this argument order.
                // Reordering them silently swaps fields of the same type, for example stream type
                // and mask mode.
                _item = new Channel(_tmpId,_tmpDeviceChannelId,_tmpChannelName,_tmpThumbnailUrl,_tmpIsTop,_tmpDoNotDisturb,_tmpDoNotDisturbExpiration,_tmpDeviceId,_tmpDeviceType,_tmpIsTlvSwitchOn,_tmpIsDisplayAlarm,_tmpAbility,_tmpChannelIndex,_tmpStreamType,_tmpMaskMode,_tmpStorageCardStatus);
                // The columns not covered by the constructor are filled in afterwards through
                // setters.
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
                // channelResourceState is stored as one string and split into an array here. The
                // splitter receives null when the column is NULL.
                _item.setChannelResourceState(StringArrayTypeConverter.splitToArray(_tmpChannelResourceState));
                final String _tmpChannelModel;
                if (_cursor.isNull(_cursorIndexOfChannelModel)) {
                    _tmpChannelModel = null;
                } else {
                    _tmpChannelModel = _cursor.getString(_cursorIndexOfChannelModel);
                }
                _item.setChannelModel(_tmpChannelModel);
                // own_type and share_num are read without a null check, so NULL becomes 0.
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
                // The converter receives null when the column is NULL. Its handling of that case
                // decides what the channel holds.
                _item.setCloudStorageState(cloudStorageStateConverter.fromJson2(_tmpCloudStorageState));
                final String _tmpCheckedVersionList;
                if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                    _tmpCheckedVersionList = null;
                } else {
                    _tmpCheckedVersionList = _cursor.getString(_cursorIndexOfCheckedVersionList);
                }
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
            // Returning from inside try still runs the finally block, so the cursor and the
            // statement are always freed.
            return _result;
        } finally {
            _cursor.close();
            // The pooled query object goes back to Room's pool only after the cursor is closed.
            // Releasing it earlier could let another query rebind it while rows are still being
            // read.
            _statement.release();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        // The transaction commits only if setTransactionSuccessful is reached. An exception from
        // the delete rolls it back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The shared statement is released even when the delete throws, so later calls can
            // acquire it again.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public int deleteByParentDeviceId(final String deviceId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByParentDeviceId.acquire();
        // Bind positions are 1-based in SQLite.
        int _argIndex = 1;
        if (deviceId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, deviceId);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByParentDeviceId.release(_stmt);
        }
    }

    @Override
    public int updateGroupIdByDeviceChannelIds(final List<String> deviceChannelIds,
                                               final String targetGroupId) {
        __db.assertNotSuspendingTransaction();
        // The IN list is built per call because its length depends on the input. For three ids the
        // SQL ends in "IN (?,?,?)".
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE Channel SET group_id = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE device_channel_id IN (");
        // A null list throws NullPointerException here, before anything is written.
        final int _inputSize = deviceChannelIds.size();
        // The number of placeholders must equal the number of ids bound below, or binding goes out
        // of range. Each id takes one SQLite variable, so very large lists can exceed SQLite's
        // variable limit and fail when the statement is compiled.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // This statement is compiled fresh each time rather than taken from the shared pool,
        // because its SQL text changes with the list size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (targetGroupId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, targetGroupId);
        }
        // Position 1 holds the group id, so the ids start at position 2. For ids [a, b], a is
        // bound at 2 and b at 3.
        _argIndex = 2;
        for (final String _item : deviceChannelIds) {
            // A null id is bound as NULL. Under SQL comparison rules NULL never matches in IN, so
            // it updates nothing. It still takes up a placeholder.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Binding happens before the transaction starts, so a binding error leaves the database
        // untouched.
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
    public LiveData<Channel> observeChannel(final String id) {
        final String _sql = "SELECT * FROM channel WHERE device_channel_id = ?";
        // The 1 reserves one bind argument for the id placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL, and "= NULL" never matches, so the LiveData only ever emits
        // null.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // The query re-runs whenever the channel table is invalidated by a write. The false means
        // it is not run inside a transaction. Callers get a fresh Channel object on each change
        // rather than an updated one.
        return __db.getInvalidationTracker().createLiveData(new String[] {"channel"}, false, new Callable<Channel>() {
            @Override
            public Channel call() throws Exception {
                // The same bound statement is reused on every re-run. That is why it is released
                // in finalize rather than after each query.
                final Cursor _cursor = DBUtil.query(ChannelDao_Impl.getDatabase(ChannelDao_Impl.this), _statement, false, null);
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
                    // moveToFirst returns false on an empty result, which takes the else branch
                    // and yields null.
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
                        // Same integer-to-boolean rule as in getAllChannels: nonzero means true.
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
                        // The constructor argument order must match getAllChannels. Both mappings
                        // have to be changed together when Channel changes.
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
                        // The converters are reached through accessors because this code runs in
                        // an anonymous Callable, not in the DAO itself.
                        _result.setCloudStorageState(ChannelDao_Impl.getCloudStorageStateConverter(ChannelDao_Impl.this).fromJson2(_tmpCloudStorageState));
                        final String _tmpCheckedVersionList;
                        if (_cursor.isNull(_cursorIndexOfCheckedVersionList)) {
                            _tmpCheckedVersionList = null;
                        } else {
                            _tmpCheckedVersionList = _cursor.getString(_cursorIndexOfCheckedVersionList);
                        }
                        _result.setCheckedVersionList(ChannelDao_Impl.getStringListConverter(ChannelDao_Impl.this).toStringList(_tmpCheckedVersionList));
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
                    // Only the cursor is closed after each run. The statement must outlive it for
                    // the next invalidation.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }
}
