/*
 * Opens the log-event database at schema version 2 and builds its tables through
 * LogEventDaoManager when the file is first created.
 */
package com.huawei.hms.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hms.analytics.core.log.HiLog;
import com.huawei.hms.analytics.database.LogEventDaoManager;

public final class LogEventDbOpenHelper extends SQLiteOpenHelper {
    public LogEventDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        HiLog.i("greenDAO", "Creating tables for schema version 2");
        LogEventDaoManager.createAllTables(db, true);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only this log line runs on upgrade; no table is dropped, created or copied, so existing
        // tables and rows stay as they were.
        HiLog.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
    }
}
