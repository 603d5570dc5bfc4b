/*
 * Writes to the Android log under one tag, only messages at or above the set level, which starts
 * at INFO.
 */
package com.huawei.agconnect.apms;

import android.util.Log;

import com.huawei.agconnect.apms.log.AgentLog;

/**
 * Stand-in for the maker's performance agent default log (com.huawei.agconnect.apms.DefaultAgentLog):
 * Android log only, from the set level (android.util.Log levels) up.
 */
public class DefaultAgentLog implements AgentLog {
    private static final String TAG = "APMS";
    private int level = Log.INFO;

    @Override
    public void debug(String message) {
        if (level <= Log.DEBUG) {
            Log.d(TAG, message);
        }
    }

    @Override
    public void error(String message) {
        if (level <= Log.ERROR) {
            Log.e(TAG, message);
        }
    }

    @Override
    public void error(String message, Throwable e) {
        if (level <= Log.ERROR) {
            Log.e(TAG, message, e);
        }
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void info(String message) {
        if (level <= Log.INFO) {
            Log.i(TAG, message);
        }
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void warn(String message) {
        if (level <= Log.WARN) {
            Log.w(TAG, message);
        }
    }
}
