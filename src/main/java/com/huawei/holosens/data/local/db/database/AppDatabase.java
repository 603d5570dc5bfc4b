/*
 * Keeps one Room database open at a time: the file that belongs to the signed-in user and
 * enterprise, as read from LocalStore. getInstance() rebuilds the file name from those two values
 * on every call. It reuses the open database while that name is unchanged; otherwise it closes the
 * open one and opens the other account's file. The abstract DAO methods are implemented by Room in
 * AppDatabase_Impl, and the get...Dao methods only forward to them.
 */
package com.huawei.holosens.data.local.db.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.huawei.holosens.data.local.db.dao.LocalAlarmTypeDao;

import com.huawei.holosens.data.local.db.dao.LocalAlarmType;

import com.huawei.holosens.data.local.db.dao.DownloadTaskDao;

import com.huawei.holosens.ui.home.download.DownloadTask;

import com.huawei.holosens.data.local.db.dao.CloudVoiceFileDao;

import com.huawei.holosens.data.local.db.dao.CloudVoiceFile;

import com.huawei.holosens.data.local.db.dao.MessageDao;

import com.huawei.holosens.data.local.db.dao.Message;

import com.huawei.holosens.data.local.db.dao.DeviceDao;

import com.huawei.holosens.data.local.db.dao.Device;

import com.huawei.holosens.data.local.db.dao.ChannelDao;

import com.huawei.holosens.data.local.db.dao.Channel;

import com.huawei.holosens.data.local.db.dao.Account;
import com.huawei.holosens.data.local.db.dao.AccountDao;
import com.huawei.holosens.data.local.db.dao.Chat;
import com.huawei.holosens.data.local.db.dao.ChatDao;
import com.huawei.holosens.data.local.db.dao.ChatChannelDao;
import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.data.local.db.dao.ClusterDao;
import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.local.db.dao.ContactDao;
import com.huawei.holosens.data.local.db.dao.ErrorDao;
import com.huawei.holosens.data.local.db.dao.EventTrack;
import com.huawei.holosens.data.local.db.dao.EventTrackDao;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.local.db.dao.FilterConditionDao;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.dao.GroupDao;
import com.huawei.holosens.data.local.db.dao.Operation;
import com.huawei.holosens.data.local.db.dao.OperationDao;
import com.huawei.holosens.data.local.db.dao.Preference;
import com.huawei.holosens.data.local.db.dao.PreferenceDao;
import com.huawei.holosens.data.local.db.dao.Scene;
import com.huawei.holosens.data.local.db.dao.SceneDao;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.other.Error;
import com.huawei.holosens.utils.AppContext;

/**
 * The app's database. Each signed-in user and enterprise has a database file of its own:
 * getInstance() opens the one of the current account and closes the one used before.
 */
@Database(entities = {Account.class, Channel.class, Chat.class, CloudVoiceFile.class, Cluster.class, Contact.class, Device.class, DownloadTask.class, Error.class, EventTrack.class, FilterCondition.class, Group.class, LocalAlarmType.class, Message.class, Operation.class, Preference.class, Scene.class}, version = AppDatabase.VERSION, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // Schema version shared with AppDatabase_Impl, where it also forms the identity hash. Because
    // the builder enables destructive fallback, raising it with no migration drops and recreates
    // every table in an account's file the next time that file opens, and all its rows are lost.
    public static final int VERSION = 1;
    private static final String NAME_PREFIX = "holosens_";
    private static final String NAME_SUFFIX = ".db";

    // The open database. It is read and replaced only inside getInstance(), and it is volatile so
    // code that reads the field directly sees the newest object.
    public static volatile AppDatabase instance;
    // Set to the same object as instance each time getInstance() opens a database.
    public static volatile AppDatabase sInstance;
    // File name of the open database. getInstance() compares it with the current account's name to
    // decide whether to reopen.
    private static String sOpenName;

    /** The account whose rows the database holds: user and enterprise. */
    public static String getDbKey() {
        // Example: user_id "u1" and current_enterprirse "e9" give "u1_e9", so the same user in two
        // enterprises gets two separate files.
        return LocalStore.INSTANCE.getString("user_id") + "_"
            + LocalStore.INSTANCE.getString("current_enterprirse");
    }

    public static String getDatabaseName() {
        // Continuing the example, the file is named holosens_u1_e9.db.
        return NAME_PREFIX + getDbKey() + NAME_SUFFIX;
    }

    // Synchronized, so two threads that see an account change at the same moment cannot both close
    // and reopen. After an account change, callers should call this again rather than keep DAOs
    // from an earlier instance, because those belong to a database that is now closed.
    public static synchronized AppDatabase getInstance() {
        String name = getDatabaseName();
        // Reopens when nothing has been opened yet, or when the account, and so the file name, has
        // changed since the last open.
        if (instance == null || !name.equals(sOpenName)) {
            if (instance != null) {
                // Closing first means only one account file is open at any time.
                instance.close();
            }
            // Main-thread queries are allowed, so DAO calls made on the UI thread do not throw.
            instance = Room.databaseBuilder(AppContext.get(), AppDatabase.class, name)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
            sInstance = instance;
            sOpenName = name;
        }
        return instance;
    }

    // Room supplies these bodies in AppDatabase_Impl, which creates each DAO once per open
    // database and then returns that same object.
    public abstract AccountDao accountDao();

    public abstract ChatDao chatDao();

    public abstract LocalAlarmTypeDao alarmTypeDao();

    public abstract DownloadTaskDao downloadTaskDao();

    public abstract CloudVoiceFileDao cloudVoiceFileDao();

    public abstract MessageDao messageDao();

    public abstract DeviceDao deviceDao();

    public abstract ChannelDao channelDao();

    public abstract ChatChannelDao chatChannelDao();

    public abstract ClusterDao clusterDao();

    public abstract ContactDao contactDao();

    public abstract ErrorDao errorDao();

    public abstract EventTrackDao eventTrackDao();

    public abstract FilterConditionDao filterConditionDao();

    public abstract GroupDao groupDao();

    public abstract OperationDao operationDao();

    public abstract PreferenceDao preferenceDao();

    public abstract SceneDao sceneDao();

    // Each get...Dao method returns exactly what its abstract counterpart returns. Only some DAOs
    // have such a wrapper; the others are reached through the abstract methods.
    public ChannelDao getChannelDao() {
        return channelDao();
    }

    public DeviceDao getDeviceDao() {
        return deviceDao();
    }

    public MessageDao getMessageDao() {
        return messageDao();
    }

    public CloudVoiceFileDao getCloudVoiceFileDao() {
        return cloudVoiceFileDao();
    }

    public DownloadTaskDao getDownloadTaskDao() {
        return downloadTaskDao();
    }

    public LocalAlarmTypeDao getLocalAlarmTypeDao() {
        return alarmTypeDao();
    }

    public ChatDao getChatDao() {
        return chatDao();
    }

    public ClusterDao getClusterDao() {
        return clusterDao();
    }

    public OperationDao getOperationDao() {
        return operationDao();
    }

    public PreferenceDao getPreferenceDao() {
        return preferenceDao();
    }
}
