/*
 * Opens the event database at schema version 2. On a fresh install it creates every table through
 * DaoManager; on upgrade it copies event rows out, rebuilds the event table and copies them back.
 */
package com.huawei.hms.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hms.analytics.core.log.HiLog;
import com.huawei.hms.analytics.database.DaoManager;
import com.huawei.hms.analytics.database.EventDao;

public final class EventDbOpenHelper extends SQLiteOpenHelper {
    public EventDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        // SQLiteOpenHelper compares this 2 with the stored version: onCreate runs for a new file,
        // and onUpgrade runs when the stored value is lower.
        super(context, name, factory, 2);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        HiLog.i("greenDAO", "Creating tables for schema version 2");
        DaoManager.createAllTables(db, true);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        HiLog.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        // Existing event rows are carried over around the table re-creation
        Class<?>[] daoClasses = new Class[]{EventDao.class};
        DaoTableUtil.backupTables(db, daoClasses);
        DaoManager.createEventTable(db, false);
        DaoTableUtil.restoreTables(db, daoClasses);
    }
}
