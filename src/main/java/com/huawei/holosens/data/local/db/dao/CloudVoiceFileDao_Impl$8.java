/*
 * Runs a one-column query on the DAO's database when called. It returns the first row's first
 * value as an Integer, or null when no row comes back or that value is SQL NULL. Both fields must
 * be set before call().
 */
package com.huawei.holosens.data.local.db.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

class CloudVoiceFileDao_Impl$8 implements Callable<Integer> {
    public CloudVoiceFileDao_Impl daoImpl;
    public RoomSQLiteQuery query;

    @Override
    public Integer call() throws Exception {
        Cursor cursor = DBUtil.query(CloudVoiceFileDao_Impl.getDatabase(daoImpl), query, false, null);
        try {
            Integer result;
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                result = Integer.valueOf(cursor.getInt(0));
            } else {
                result = null;
            }

            return result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void finalize() {
        query.release();
    }
}
