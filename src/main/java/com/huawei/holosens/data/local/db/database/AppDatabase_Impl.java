/*
 * Defines the tables of each account's database file and hands out its DAOs. When Room opens the
 * file, the delegate in createOpenHelper creates any missing tables and indices, drops them all
 * when the file has to be rebuilt, and on every open starts the invalidation tracker over the
 * seventeen tables named in createInvalidationTracker. Each DAO getter builds its DAO on first use
 * while holding this database's lock, and returns that same object afterwards. clearAllTables
 * empties every table in one transaction, then checkpoints the log and shrinks the file.
 */
package com.huawei.holosens.data.local.db.database;
import com.huawei.holosens.data.local.db.dao.LocalAlarmTypeDao_Impl;
import com.huawei.holosens.data.local.db.dao.LocalAlarmTypeDao;
import com.huawei.holosens.data.local.db.dao.DownloadTaskDao_Impl;
import com.huawei.holosens.data.local.db.dao.DownloadTaskDao;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFileDao_Impl;
import com.huawei.holosens.data.local.db.dao.CloudVoiceFileDao;
import com.huawei.holosens.data.local.db.dao.MessageDao_Impl;
import com.huawei.holosens.data.local.db.dao.MessageDao;
import com.huawei.holosens.data.local.db.dao.DeviceDao_Impl;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.dao.ChannelDao_Impl;
import com.huawei.holosens.data.local.db.dao.ChannelDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.huawei.holosens.data.local.db.dao.AccountDao;
import com.huawei.holosens.data.local.db.dao.AccountDao_Impl;
import com.huawei.holosens.data.local.db.dao.ChatDao;
import com.huawei.holosens.data.local.db.dao.ChatDao_Impl;
import com.huawei.holosens.data.local.db.dao.ChatChannelDao;
import com.huawei.holosens.data.local.db.dao.ChatChannelDao_Impl;
import com.huawei.holosens.data.local.db.dao.ClusterDao;
import com.huawei.holosens.data.local.db.dao.ClusterDao_Impl;
import com.huawei.holosens.data.local.db.dao.ContactDao;
import com.huawei.holosens.data.local.db.dao.ContactDao_Impl;
import com.huawei.holosens.data.local.db.dao.ErrorDao;
import com.huawei.holosens.data.local.db.dao.ErrorDao_Impl;
import com.huawei.holosens.data.local.db.dao.EventTrackDao;
import com.huawei.holosens.data.local.db.dao.EventTrackDao_Impl;
import com.huawei.holosens.data.local.db.dao.FilterConditionDao;
import com.huawei.holosens.data.local.db.dao.FilterConditionDao_Impl;
import com.huawei.holosens.data.local.db.dao.GroupDao;
import com.huawei.holosens.data.local.db.dao.GroupDao_Impl;
import com.huawei.holosens.data.local.db.dao.OperationDao;
import com.huawei.holosens.data.local.db.dao.OperationDao_Impl;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.dao.PreferenceDao_Impl;
import com.huawei.holosens.data.local.db.dao.SceneDao;
import com.huawei.holosens.data.local.db.dao.SceneDao_Impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The database that Room opens for AppDatabase: its tables and their unique indices, and one DAO
 * of each kind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  /** Names this schema; a database file written with another schema is rebuilt. */
  private static final String IDENTITY_HASH = "holosens-app-database-v" + AppDatabase.VERSION;

  // Cached DAOs, one per kind, each null until first requested. They are volatile so that the
  // unlocked first read in each getter never sees a DAO whose constructor has not finished.
  private volatile AccountDao _accountDao;
  private volatile ChatDao _chatDao;
  private volatile LocalAlarmTypeDao _alarmTypeDao;
  private volatile DownloadTaskDao _downloadTaskDao;
  private volatile CloudVoiceFileDao _cloudVoiceFileDao;
  private volatile MessageDao _messageDao;
  private volatile DeviceDao _deviceDao;
  private volatile ChannelDao _channelDao;
  private volatile ChatChannelDao _chatChannelDao;
  private volatile ClusterDao _clusterDao;
  private volatile ContactDao _contactDao;
  private volatile ErrorDao _errorDao;
  private volatile EventTrackDao _eventTrackDao;
  private volatile FilterConditionDao _filterConditionDao;
  private volatile GroupDao _groupDao;
  private volatile OperationDao _operationDao;
  private volatile PreferenceDao _preferenceDao;
  private volatile SceneDao _sceneDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // AppDatabase.VERSION becomes the SQLite version of the file, and IDENTITY_HASH is passed both
    // as the identity hash and as the legacy hash. When the stored version differs and no
    // migration exists, Room falls back to dropAllTables followed by createAllTables, because
    // AppDatabase enables destructive fallback.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(AppDatabase.VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs for a new or rebuilt file. IF NOT EXISTS makes every statement here harmless when
        // its table or index is already present. LocalAlarmType has no unique index, so identical
        // rows can pile up.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LocalAlarmType` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_channel_id` TEXT, `alarm_time` TEXT, `alarm_type` TEXT, `alarm_date` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadTask` (`taskId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_id` TEXT, `channel_id` INTEGER NOT NULL, `gb_channel_id` TEXT, `channel_name` TEXT, `stream_type` INTEGER NOT NULL, `is_cloud` INTEGER NOT NULL, `start_time` TEXT, `end_time` TEXT, `download_status` INTEGER NOT NULL, `download_status_str` TEXT, `download_progress` INTEGER NOT NULL, `download_file_path` TEXT, `download_speed` INTEGER NOT NULL, `max_file_size_mb` TEXT, `max_time_length_sec` TEXT)");
        // Unique over the six columns that describe one download request. SQLite treats NULLs as
        // distinct, so two rows with gb_channel_id NULL and the other five values equal do not
        // collide.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DownloadTask_device_id_channel_id_gb_channel_id_start_time_end_time_is_cloud` ON `DownloadTask` (`device_id`, `channel_id`, `gb_channel_id`, `start_time`, `end_time`, `is_cloud`)");
        // transfer_count becomes 0 when an insert leaves it out.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CloudVoiceFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `file_id` TEXT, `file_name` TEXT, `batch_id` TEXT, `transfer_count` INTEGER NOT NULL DEFAULT 0)");
        // Allows one row per file_id. Rows whose file_id is NULL are still not limited by this
        // index.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_CloudVoiceFile_file_id` ON `CloudVoiceFile` (`file_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_id` TEXT, `device_channel_id` TEXT, `title` TEXT, `body` TEXT, `thumbnail_url` TEXT, `pic_url_large` TEXT, `encrypt_iv` TEXT, `encrypt_key` TEXT, `thumbnailFilePath` TEXT, `thumbnailFilePathE` TEXT, `event_type` TEXT, `state` INTEGER NOT NULL, `is_task` INTEGER NOT NULL, `task_state` INTEGER NOT NULL, `time` TEXT, `device_name` TEXT, `device_type` TEXT, `device_id` TEXT, `channel_id` INTEGER NOT NULL, `alarm_uuid_pic` TEXT)");
        // Each message_id is stored once; a second insert with the same id conflicts with this
        // index.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Message_message_id` ON `Message` (`message_id`)");
        // A plain index, so a channel can have many messages, while lookups by device_channel_id
        // avoid a full scan.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Message_device_channel_id` ON `Message` (`device_channel_id`)");
        // is_top defaults to 0 when an insert omits it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT, `deviceName` TEXT, `deviceType` TEXT, `deviceState` TEXT, `deviceSystemState` TEXT, `accessProtocol` TEXT, `ownType` INTEGER NOT NULL, `channelOnlineTotal` INTEGER NOT NULL, `audio_input_cnt` INTEGER NOT NULL, `audio_output_cnt` INTEGER NOT NULL, `channelTotal` TEXT, `model` TEXT, `manufacture` TEXT, `mChannelAllocatedTotal` INTEGER NOT NULL, `device_add_time` TEXT, `is_top` INTEGER NOT NULL DEFAULT 0, `singleChannelInfos` TEXT, `checked_version_list` TEXT, `unchecked_upgradeable_version` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Device_deviceId` ON `Device` (`deviceId`)");
        // storage_card_status defaults to -1 rather than 0 when an insert omits it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Channel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_channel_id` TEXT, `channel_device_id` TEXT, `channel_id` TEXT, `channel_name` TEXT, `thumbnail_url` TEXT, `is_top` INTEGER NOT NULL, `do_not_disturb` INTEGER NOT NULL, `do_not_disturb_expiration` TEXT, `parent_device_id` TEXT, `parent_device_type` TEXT, `stream_type` TEXT, `is_tlv_switch_on` INTEGER NOT NULL, `is_display_alarm` INTEGER NOT NULL, `access_protocol` TEXT, `channel_state` TEXT, `parent_device_name` TEXT, `channelResourceState` TEXT, `channel_ability` TEXT, `channel_index` INTEGER NOT NULL, `channel_model` TEXT, `own_type` INTEGER NOT NULL, `share_num` INTEGER NOT NULL, `storage_card_status` INTEGER NOT NULL DEFAULT -1, `mask_mode` TEXT, `channel_add_time` TEXT, `group_id` TEXT, `scene_id` TEXT, `cloud_storage_state` TEXT, `checked_version_list` TEXT, `unchecked_upgradeable_version` TEXT)");
        // One row per device_channel_id; the autoincrement id is only the row key.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Channel_device_channel_id` ON `Channel` (`device_channel_id`)");
        // Account, like Preference below, uses its text column as the primary key. A second row
        // with the same account_id therefore conflicts on the key itself, and NULL is refused by
        // NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Account` (`account_id` TEXT NOT NULL, `remark` TEXT, PRIMARY KEY(`account_id`))");
        // Chat's numeric columns have no NOT NULL, so unlike most other tables they can hold NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Chat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `itemId` TEXT, `type` INTEGER, `img_url` TEXT, `title` TEXT, `time` TEXT, `subtitle` TEXT, `unread_amount` INTEGER, `is_top` INTEGER, `is_do_not_disturb` INTEGER, `system_msg_type` INTEGER, `channel_amount` INTEGER, `device_title` TEXT, `storage_card_status` INTEGER)");
        // Unique on the pair, so one itemId can appear once under each type.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Chat_itemId_type` ON `Chat` (`itemId`, `type`)");
        // Here is_top is TEXT, unlike the INTEGER flags in Device and Channel.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Cluster` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cluster_id` TEXT, `cluster_name` TEXT, `is_top` TEXT, `channel_list` TEXT, `pic_url` TEXT, `create_time` TEXT, `reset_time` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Cluster_cluster_id` ON `Cluster` (`cluster_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Contact` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contact_id` TEXT, `thumb_url` TEXT, `contact_name` TEXT, `tel_number` TEXT, `category` TEXT, `remark` TEXT, `selected` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Contact_contact_id` ON `Contact` (`contact_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Error` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `error_code_id` INTEGER, `status` INTEGER, `error_code` TEXT, `error_code_type` INTEGER, `error_msg` TEXT, `error_msg_es` TEXT, `error_msg_dev` TEXT, `error_code_scenario` TEXT)");
        // One row per error_code.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Error_error_code` ON `Error` (`error_code`)");
        // EventTrack, like Operation below, has no unique index, so every insert adds a new row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EventTrack` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_type` TEXT, `track_page` TEXT, `track_view` TEXT, `track_method` TEXT, `track_event` TEXT, `track_key` TEXT, `track_value` TEXT, `track_time` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FilterCondition` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `alarm_types` TEXT, `devices` TEXT, `tag` TEXT, `msg_filter_date` TEXT)");
        // One saved filter row per tag.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_FilterCondition_tag` ON `FilterCondition` (`tag`)");
        // GROUP is a reserved word in SQL, so the backquotes around Group must stay in this
        // statement and in every other one that names the table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scene_id` TEXT, `group_id` TEXT, `group_name` TEXT, `sequence_id` TEXT, `group_type` TEXT, `channel_count` TEXT)");
        // The same group_id may exist under different scene_id values, but only once within a
        // scene.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Group_scene_id_group_id` ON `Group` (`scene_id`, `group_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Operation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ops_type` INTEGER NOT NULL, `ops_title` TEXT, `ops_obj` TEXT, `ops_detail` TEXT, `origin_type` INTEGER NOT NULL, `origin_id` TEXT, `pic_url` TEXT, `time` TEXT, `is_saved` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Scene` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scene_id` TEXT, `scene_name` TEXT, `scene_type` INTEGER NOT NULL)");
        // One row per scene_id.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Scene_scene_id` ON `Scene` (`scene_id`)");
      }

      // Called when the file is rebuilt. No table here has a foreign key, so the drop order does
      // not matter. Any table added to createAllTables must also be dropped here, or a rebuild
      // keeps its old rows and columns.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `LocalAlarmType`");
        _db.execSQL("DROP TABLE IF EXISTS `DownloadTask`");
        _db.execSQL("DROP TABLE IF EXISTS `CloudVoiceFile`");
        _db.execSQL("DROP TABLE IF EXISTS `Message`");
        _db.execSQL("DROP TABLE IF EXISTS `Device`");
        _db.execSQL("DROP TABLE IF EXISTS `Channel`");
        _db.execSQL("DROP TABLE IF EXISTS `Account`");
        _db.execSQL("DROP TABLE IF EXISTS `Chat`");
        _db.execSQL("DROP TABLE IF EXISTS `Cluster`");
        _db.execSQL("DROP TABLE IF EXISTS `Contact`");
        _db.execSQL("DROP TABLE IF EXISTS `Error`");
        _db.execSQL("DROP TABLE IF EXISTS `EventTrack`");
        _db.execSQL("DROP TABLE IF EXISTS `FilterCondition`");
        _db.execSQL("DROP TABLE IF EXISTS `Group`");
        _db.execSQL("DROP TABLE IF EXISTS `Operation`");
        _db.execSQL("DROP TABLE IF EXISTS `Preference`");
        _db.execSQL("DROP TABLE IF EXISTS `Scene`");
      }

      // Nothing to do after the tables are created.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      // Runs on every open, whether the file is new or already existed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Storing the handle lets queries and the tracker below use this connection.
        mDatabase = _db;
        // Starts table-change tracking on this connection, so observers hear about writes made
        // after the file opens.
        internalInitInvalidationTracker(_db);
      }

      // Reports every existing file as matching, so opening never compares its columns with the
      // statements above.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // configuration.name is the per-account file name that AppDatabase.getDatabaseName() gave the
    // builder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // AppDatabase's builder sets no factory, so Room's default framework SQLite factory creates
    // the helper.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    // These names must match the tables exactly. A table left out here would never notify its
    // observers when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LocalAlarmType", "DownloadTask", "CloudVoiceFile", "Message", "Device", "Channel", "Account", "Chat", "Cluster", "Contact", "Error", "EventTrack", "FilterCondition", "Group", "Operation", "Preference", "Scene");
  }

  @Override
  public void clearAllTables() {
    // This check returns at once when main-thread queries are allowed, which AppDatabase's builder
    // enables, so the method runs on any thread.
    super.assertNotMainThread();
    // Only the current account's file is cleared, the one this instance opened.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction. If any DELETE throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back, so every table keeps its rows.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LocalAlarmType`");
      _db.execSQL("DELETE FROM `DownloadTask`");
      _db.execSQL("DELETE FROM `CloudVoiceFile`");
      _db.execSQL("DELETE FROM `Message`");
      _db.execSQL("DELETE FROM `Device`");
      _db.execSQL("DELETE FROM `Channel`");
      _db.execSQL("DELETE FROM `Account`");
      _db.execSQL("DELETE FROM `Chat`");
      _db.execSQL("DELETE FROM `Cluster`");
      _db.execSQL("DELETE FROM `Contact`");
      _db.execSQL("DELETE FROM `Error`");
      _db.execSQL("DELETE FROM `EventTrack`");
      _db.execSQL("DELETE FROM `FilterCondition`");
      _db.execSQL("DELETE FROM `Group`");
      _db.execSQL("DELETE FROM `Operation`");
      _db.execSQL("DELETE FROM `Preference`");
      _db.execSQL("DELETE FROM `Scene`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves the write-ahead log into the main file before VACUUM, and its cursor
      // is closed right away.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so the file is compacted only when no outer
      // transaction is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the converter classes it declares, so Room can check at build time that
    // each converter was supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AccountDao.class, AccountDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChannelDao.class, ChannelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceDao.class, DeviceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessageDao.class, MessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CloudVoiceFileDao.class, CloudVoiceFileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DownloadTaskDao.class, DownloadTaskDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocalAlarmTypeDao.class, LocalAlarmTypeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatDao.class, ChatDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatChannelDao.class, ChatChannelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ClusterDao.class, ClusterDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactDao.class, ContactDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ErrorDao.class, ErrorDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EventTrackDao.class, EventTrackDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FilterConditionDao.class, FilterConditionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupDao.class, GroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OperationDao.class, OperationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PreferenceDao.class, PreferenceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SceneDao.class, SceneDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked locking, used by every getter below. Once the DAO exists, the unlocked read
  // returns it without taking the lock.
  @Override
  public AccountDao accountDao() {
    if (_accountDao != null) {
      return _accountDao;
    }
    // All getters lock this database object. The second null check inside stops two threads that
    // both saw null from building two DAOs.
    synchronized (this) {
      if (_accountDao == null) {
        _accountDao = new AccountDao_Impl(this);
      }
      return _accountDao;
    }
  }

  @Override
  public ChannelDao channelDao() {
    if (_channelDao != null) {
      return _channelDao;
    }
    synchronized (this) {
      if (_channelDao == null) {
        // Built with this database, so it serves the account file this instance opened.
        _channelDao = new ChannelDao_Impl(this);
      }
      return _channelDao;
    }
  }

  @Override
  public DeviceDao deviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    }
    synchronized (this) {
      if (_deviceDao == null) {
        _deviceDao = new DeviceDao_Impl(this);
      }
      return _deviceDao;
    }
  }

  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    }
    synchronized (this) {
      if (_messageDao == null) {
        // Created once per open database; after an account switch, getInstance() returns a new
        // instance with its own MessageDao.
        _messageDao = new MessageDao_Impl(this);
      }
      return _messageDao;
    }
  }

  @Override
  public CloudVoiceFileDao cloudVoiceFileDao() {
    if (_cloudVoiceFileDao != null) {
      return _cloudVoiceFileDao;
    }
    synchronized (this) {
      if (_cloudVoiceFileDao == null) {
        _cloudVoiceFileDao = new CloudVoiceFileDao_Impl(this);
      }
      return _cloudVoiceFileDao;
    }
  }

  @Override
  public DownloadTaskDao downloadTaskDao() {
    if (_downloadTaskDao != null) {
      return _downloadTaskDao;
    }
    synchronized (this) {
      if (_downloadTaskDao == null) {
        _downloadTaskDao = new DownloadTaskDao_Impl(this);
      }
      return _downloadTaskDao;
    }
  }

  @Override
  public LocalAlarmTypeDao alarmTypeDao() {
    if (_alarmTypeDao != null) {
      return _alarmTypeDao;
    }
    synchronized (this) {
      if (_alarmTypeDao == null) {
        // The Room name is alarmTypeDao, and AppDatabase also exposes it as getLocalAlarmTypeDao.
        _alarmTypeDao = new LocalAlarmTypeDao_Impl(this);
      }
      return _alarmTypeDao;
    }
  }

  @Override
  public ChatDao chatDao() {
    if (_chatDao != null) {
      return _chatDao;
    }
    synchronized (this) {
      if (_chatDao == null) {
        _chatDao = new ChatDao_Impl(this);
      }
      return _chatDao;
    }
  }

  @Override
  public ChatChannelDao chatChannelDao() {
    if (_chatChannelDao != null) {
      return _chatChannelDao;
    }
    synchronized (this) {
      if (_chatChannelDao == null) {
        // ChatChannelDao has no get...Dao wrapper in AppDatabase, so callers use chatChannelDao()
        // directly.
        _chatChannelDao = new ChatChannelDao_Impl(this);
      }
      return _chatChannelDao;
    }
  }

  @Override
  public ClusterDao clusterDao() {
    if (_clusterDao != null) {
      return _clusterDao;
    }
    synchronized (this) {
      if (_clusterDao == null) {
        _clusterDao = new ClusterDao_Impl(this);
      }
      return _clusterDao;
    }
  }

  @Override
  public ContactDao contactDao() {
    if (_contactDao != null) {
      return _contactDao;
    }
    synchronized (this) {
      if (_contactDao == null) {
        _contactDao = new ContactDao_Impl(this);
      }
      return _contactDao;
    }
  }

  @Override
  public ErrorDao errorDao() {
    if (_errorDao != null) {
      return _errorDao;
    }
    synchronized (this) {
      if (_errorDao == null) {
        _errorDao = new ErrorDao_Impl(this);
      }
      return _errorDao;
    }
  }

  @Override
  public EventTrackDao eventTrackDao() {
    if (_eventTrackDao != null) {
      return _eventTrackDao;
    }
    synchronized (this) {
      if (_eventTrackDao == null) {
        _eventTrackDao = new EventTrackDao_Impl(this);
      }
      return _eventTrackDao;
    }
  }

  @Override
  public FilterConditionDao filterConditionDao() {
    if (_filterConditionDao != null) {
      return _filterConditionDao;
    }
    synchronized (this) {
      if (_filterConditionDao == null) {
        _filterConditionDao = new FilterConditionDao_Impl(this);
      }
      return _filterConditionDao;
    }
  }

  @Override
  public GroupDao groupDao() {
    if (_groupDao != null) {
      return _groupDao;
    }
    synchronized (this) {
      if (_groupDao == null) {
        _groupDao = new GroupDao_Impl(this);
      }
      return _groupDao;
    }
  }

  @Override
  public OperationDao operationDao() {
    if (_operationDao != null) {
      return _operationDao;
    }
    synchronized (this) {
      if (_operationDao == null) {
        // Also reachable through AppDatabase.getOperationDao, which returns this same object.
        _operationDao = new OperationDao_Impl(this);
      }
      return _operationDao;
    }
  }

  @Override
  public PreferenceDao preferenceDao() {
    if (_preferenceDao != null) {
      return _preferenceDao;
    }
    synchronized (this) {
      if (_preferenceDao == null) {
        _preferenceDao = new PreferenceDao_Impl(this);
      }
      return _preferenceDao;
    }
  }

  // The same pattern as the getters above. SceneDao has no get...Dao wrapper in AppDatabase, so
  // callers reach it only through sceneDao().
  @Override
  public SceneDao sceneDao() {
    if (_sceneDao != null) {
      return _sceneDao;
    }
    synchronized (this) {
      if (_sceneDao == null) {
        _sceneDao = new SceneDao_Impl(this);
      }
      return _sceneDao;
    }
  }
}
