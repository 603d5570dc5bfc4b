/*
 * Keeps one process-wide handle on the log-event database file ha_levt.db and wraps its config and
 * event DAOs in insert, query, count and delete calls. getInstance builds the store lazily, and
 * the constructor opens a writable database, so the app context in ConfigManager must already be
 * set.
 */
package com.huawei.hms.analytics;

import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hms.analytics.database.AbstractDao;
import com.huawei.hms.analytics.database.LogConfig;
import com.huawei.hms.analytics.database.LogConfigDao;
import com.huawei.hms.analytics.database.LogEvent;
import com.huawei.hms.analytics.database.LogEventDao;
import com.huawei.hms.analytics.database.LogEventDaoManager;

import java.util.ArrayList;
import java.util.List;

public final class LogEventStore {
    /**
     * Declared volatile so that a thread reading the field outside the lock in getInstance sees a
     * fully built store once the field is non-null.
     */
    private static volatile LogEventStore instance;
    private LogEventDaoManager daoManager;

    private LogEventStore() throws EventStore.AnalyticsException {
        try {
            SQLiteOpenHelper helper = new LogEventDbOpenHelper(ConfigManager.getInstance().config.context, "ha_levt.db", null);
            this.daoManager = new LogEventDaoManager(helper.getWritableDatabase());
        } catch (Exception e) {
            throw new EventStore.AnalyticsException(e.getMessage());
        }
    }

    /**
     * Only the creation is synchronized. getInstance reads the field without a lock, and the
     * field is checked again here so that only one instance is built.
     */
    private static synchronized void createInstance() throws EventStore.AnalyticsException {
        if (instance == null) {
            instance = new LogEventStore();
        }
    }

    public final List<LogConfig> queryConfigs() {
        String[] columns = LogConfigDao.getPropertyColumnNames();
        return this.daoManager.getLogConfigDao().query(columns, null, null);
    }

    public final void clearConfigs() {
        this.daoManager.getLogConfigDao().deleteAll();
    }

    public final void clearAll() {
        this.daoManager.getLogEventDao().deleteAll();
        this.daoManager.getLogConfigDao().deleteAll();
    }

    public final long countEvents() {
        return this.daoManager.getLogEventDao().count(null, null);
    }

    public final long insertConfig(LogConfig config) {
        return this.daoManager.getLogConfigDao().insert(config);
    }

    public static LogEventStore getInstance() throws EventStore.AnalyticsException {
        // If construction throws, instance stays null and the exception reaches the caller, so the
        // next call tries to open the database again.
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public final void deleteConfig(LogConfig config) {
        String whereClause = LogConfigDao.Properties.Id.columnName + "=?";
        // getId must be non-null; its toString value becomes the single bound argument for the id
        // match.
        String[] whereVal = new String[]{config.getId().toString()};
        this.daoManager.getLogConfigDao().deleteWithArgs(whereClause, whereVal);
    }

    public final void saveConfig(LogConfig config) {
        this.daoManager.getLogConfigDao().insert(config);
    }

    public final void deleteEvents(List<LogEvent> logEvents) {
        List ids = LogEventDao.getPropertyIds(logEvents);
        // The id list is turned into the text inside in( ) plus a matching argument array, so all
        // listed events are removed in one delete call.
        String whereClause = LogEventDao.Properties.Id.columnName + " in( " + AbstractDao.getWherePattern(ids) + " )";
        String[] whereVal = AbstractDao.getWhereParams(ids);
        this.daoManager.getLogEventDao().deleteWithArgs(whereClause, whereVal);
    }

    public final LogConfig findConfig(String appID, String serviceToken, String accountToken, String countryCode) {
        String[] columns = LogConfigDao.getPropertyColumnNames();
        String whereClause = LogConfigDao.Properties.AppId.columnName + " = ? AND " +
                LogConfigDao.Properties.ServiceToken.columnName + " = ? AND " +
                LogConfigDao.Properties.AccountToken.columnName + " = ? AND " +
                LogConfigDao.Properties.CountryCode.columnName + " = ?";
        String[] whereVal = new String[]{appID, serviceToken, accountToken, countryCode};
        // All four values must match the same row. The limit of 1 keeps at most one result, and an
        // empty list yields null.
        List<LogConfig> list = this.daoManager.getLogConfigDao().query(columns, whereClause, whereVal, Integer.valueOf(1));
        if (list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    public final List<LogEvent> queryEvents(Long configID) {
        String[] columns = LogEventDao.getPropertyColumnNames();
        // The filter is on the event Id column, so the given value is compared with event ids, and
        // at most one row is returned because of the limit of 1.
        String whereClause = LogEventDao.Properties.Id.columnName + " = ?";
        String[] whereVal = new String[]{configID.toString()};
        return this.daoManager.getLogEventDao().query(columns, whereClause, whereVal, Integer.valueOf(1));
    }

    public final void insertEvent(LogEvent logEvent) {
        this.daoManager.getLogEventDao().insert(logEvent);
    }

    public final void deleteEventsById(List<Long> ids) {
        List<String> idsArr = new ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            // Each Long is converted to its string form for binding; a null element would throw
            // here.
            idsArr.add(ids.get(i).toString());
        }
        String whereClause = LogEventDao.Properties.Id.columnName + " in( " + AbstractDao.getWherePattern(idsArr) + " )";
        String[] whereVal = AbstractDao.getWhereParams(idsArr);
        this.daoManager.getLogEventDao().deleteWithArgs(whereClause, whereVal);
    }
}
