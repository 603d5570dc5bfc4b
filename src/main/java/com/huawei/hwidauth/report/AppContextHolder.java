/*
 * Lazily created singleton holding one shared Context, which BiReportUtils.report2 sets and which
 * HiAnalyticsTracker and ReportManager read in their constructors.
 */
package com.huawei.hwidauth.report;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * 应用上下文
 */
public final class AppContextHolder {

    @SuppressLint("StaticFieldLeak")
    public static AppContextHolder instance;
    public Context context;

    /**
     * Synchronized so that concurrent first calls create only one holder.
     */
    public static synchronized AppContextHolder getInstance() {
        if (instance == null) {
            instance = new AppContextHolder();
        }

        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
