/*
 * Forwards each event to HiAnalyticsTracker and asks the tracker to send its maintenance report
 * when shouldReport allows it. shouldReport keeps lastReportTime in this singleton, and the very
 * first call only records the time and returns false.
 */
package com.huawei.hwidauth.report;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.hwidauth.utils.AccountLog;

public class ReportManager {
    public static final String TAG = "b";

    // 一天的毫秒数
    private static final long ONE_DAY_TIME = 86400000L;

    @SuppressLint("StaticFieldLeak")
    public static ReportManager instance;

    public Context context;

    public long lastReportTime = 0;

    public ReportManager() {
        this.context = AppContextHolder.getInstance().getContext();
    }

    public static synchronized ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }

        return instance;
    }

    public void report(Context context, int eventId, int errorCode, String errorReason,
            String transId, String apiName, String keyProcess, String appId,
            String[] versionNameAndCode, String grsAppName, String grsAppVersion) {

        // A null context stops before the tracker is reached, so nothing is queued.
        if (context == null) {
            AccountLog.logError(TAG, "context is null.", true);
            return;
        }

        HiAnalyticsTracker.getInstance()
                .report(context, eventId, errorCode, errorReason, transId, apiName, keyProcess, appId,
                        versionNameAndCode, grsAppName, grsAppVersion);

        if (shouldReport()) {
            HiAnalyticsTracker.getInstance().reportMainTen();
        }
    }

    public final boolean shouldReport() {
        boolean isSendTime = false;
        if (lastReportTime != 0) {
            long timeDiff = System.currentTimeMillis() - lastReportTime;
            // Also true when the clock has moved backwards. For example, with the last time at
            // 1000 ms and now at 86,401,000 ms, the difference of 86,400,000 triggers sending and
            // resets the stored time.
            if (timeDiff >= ONE_DAY_TIME || timeDiff < 0) {
                isSendTime = true;
                lastReportTime = System.currentTimeMillis();
            }
        } else {
            lastReportTime = System.currentTimeMillis();
        }

        return isSendTime;
    }

}
