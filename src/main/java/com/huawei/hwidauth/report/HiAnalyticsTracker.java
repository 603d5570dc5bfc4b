/*
 * Queues analytics events until the HiAnalytics instance is ready, then forwards them. report
 * builds a ReportEvent. enqueueReport then either stores it in unReportList and starts
 * initialization on a new thread, or, once initialized is true, posts it to a single-thread
 * executor that calls onEvent. initialize resolves the collection URL through GRS, builds
 * mainTenInstance, sets initialized and flushes the queue; if no URL comes back, the flag stays
 * false and the next event retries. Events are dropped while this.context is null; it is set in
 * the constructor from AppContextHolder and again in startInitialize.
 */
package com.huawei.hwidauth.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hwidauth.grs.GrsHolder;
import com.huawei.hwidauth.utils.AccountLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class HiAnalyticsTracker {
    //log tag
    private static final String TAG = "Tracker";

    @SuppressLint("StaticFieldLeak")
    public static final HiAnalyticsTracker INSTANCE = new HiAnalyticsTracker();

    /**
     * A single worker thread, so events posted after initialization reach onEvent in the order
     * they were submitted.
     */
    public final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Becomes true only after mainTenInstance is built. enqueueReport reads it under the
     * unReportList lock, so an event added to the list is always included in the flush that
     * follows.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Events waiting for initialization; access is guarded by the list's own monitor, and the list
     * is cleared after each flush.
     */
    public ArrayList<ReportEvent> unReportList = new ArrayList<ReportEvent>();

    /**
     * Version name taken from versionNameAndCode[0] in initialize; events built before then carry
     * null as their versionname.
     */
    public String hwidVersion;

    public HiAnalyticsInstance mainTenInstance;

    public Context context;

    public HiAnalyticsTracker() {
        this.context = AppContextHolder.getInstance().getContext();
    }

    public static HiAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the global app id on HiAnalyticsManager on every call, then builds an event whose name
     * is eventId as text and whose packagename and app_id both take appId.
     */
    public void report(Context context, int eventId, int error, String msg, String transId,
            String apiName, String keyProcess, String appId, String[] versionNameAndCode,
            String grsAppName, String grsAppVersion) {
        HiAnalyticsManager.setAppid(appId);
        ReportEvent reportEvent = new ReportEvent(context, appId, hwidVersion)
                .setEventName(String.valueOf(eventId))
                .setAppId(appId)
                .setErrorCode(error)
                .setErrorReason(msg)
                .setTransId(transId)
                .setApiName(apiName)
                .setKeyProcess(keyProcess);

        enqueueReport(context, eventId, reportEvent, versionNameAndCode, grsAppName, grsAppVersion);
    }

    public final void enqueueReport(Context context, final int eventId, final ReportEvent reportEvent,
            final String[] versionNameAndCode, final String grsAppName, final String grsAppVersion) {
        if (this.context == null) {
            AccountLog.logInfo(TAG, "report 1 failed context is null.", true);
            return;
        }

        boolean queued;
        synchronized (unReportList) {
            queued = !this.initialized.get();
            if (queued) {
                addUnReportLogs(reportEvent);
            }
        }
        // Initialization starts only after the lock is released. startInitialize returns at once
        // once initialized is true; otherwise every event queued before then starts another
        // thread, and initialize's synchronized flag check lets only one succeed.
        if (queued) {
            startInitialize(context, versionNameAndCode, grsAppName, grsAppVersion);
            return;
        }

        // Runs onEvent on the worker thread; events flushed from the queue instead run on the
        // thread that performed initialize.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                onEvent(String.valueOf(eventId), reportEvent.getParams());
            }
        });
    }

    public final void initHiAnalytics(Context context, String url) {
        //operConf 运营数据配置；maintConf 运维数据配置
        AccountLog.logInfo(TAG, "initHiAnalytic start.", true);
        // The operation and maintenance configs are identical: both use the same URL and have
        // UDID, SN and IMEI collection disabled.
        HiAnalyticsConfig operConf = new HiAnalyticsConfig.Builder().setCollectURL(url)
                .setEnableUDID(false)
                .setEnableSN(false)
                .setEnableImei(false)
                .build();

        HiAnalyticsConfig maintConf = new HiAnalyticsConfig.Builder().setCollectURL(url)
                .setEnableUDID(false)
                .setEnableSN(false)
                .setEnableImei(false)
                .build();

        // Registered under the tag "hms_hwid"; onEvent and reportMainTen do nothing while this
        // instance is null.
        mainTenInstance =
                new HiAnalyticsInstance.Builder(context).setOperConf(operConf)
                        .setMaintConf(maintConf)
                        .create("hms_hwid");
    }

    public void startInitialize(Context context, final String[] versionNameAndCode,
            final String grsAppName, final String grsAppVersion) {
        if (context == null) {
            return;
        }

        // The context is replaced even when the tracker is already initialized, so later null
        // checks in enqueueReport see the newest one.
        this.context = context;
        if (this.initialized.get()) {
            return;
        }

        AccountLog.logInfo(TAG, "start Initialize HiAnalytics SDK.", true);
        final Context appContext = context;
        // The GRS lookup runs on a new thread rather than on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initialize(appContext, versionNameAndCode, grsAppName, grsAppVersion);
            }
        }).start();
    }

    public final void addUnReportLogs(ReportEvent reportEvent) {
        synchronized (unReportList) {
            unReportList.add(reportEvent);
        }
    }

    public final void onEvent(String eventId, LinkedHashMap<String, String> map) {
        if (null != mainTenInstance) {
            // Type 1 is used for every event sent here and also for onReport in reportMainTen.
            mainTenInstance.onEvent(1, eventId, map);
        }
    }

    public final void setHwidVersion(String[] versionNameAndCode) {
        // Expects at least two entries, name then code; for example, {"2.1", "21"} logs a banner
        // containing "====== HwID-2.1 (21)".
        hwidVersion = versionNameAndCode[0];

        StringBuilder versionStr = new StringBuilder();
        versionStr.append("====== HwID-").append(hwidVersion).append(" (").append(versionNameAndCode[1])
                .append(") ============================");

        StringBuilder logMsg = new StringBuilder();
        logMsg.append("\n============================================================\n")
                .append(versionStr)
                .append("\n============================================================");

        AccountLog.logInfo(TAG, logMsg.toString(), true);
    }

    public void reportMainTen() {
        if (mainTenInstance != null) {
            AccountLog.logInfo(TAG, "sendMainTenReport():", true);
            mainTenInstance.onReport(1);
        }
    }

    /**
     * The synchronized method and the flag check make concurrent calls perform setup once it has
     * succeeded; an empty URL returns without setting the flag, so queued events stay in the list.
     */
    public final synchronized void initialize(Context context, String[] versionNameAndCode,
            String grsAppName, String grsAppVersion) {
        if (this.initialized.get()) {
            return;
        }
        setHwidVersion(versionNameAndCode);
        // The country code from GrsApp selects the region for the service URL lookup.
        String countryCode = GrsApp.getInstance().getIssueCountryCode(context);
        String grsHiAnalyticsUrl = GrsHolder.manager.getServiceUrl(context, countryCode,
                "com.huawei.cloud.hianalytics", "ROOT", grsAppName, grsAppVersion);

        if (TextUtils.isEmpty(grsHiAnalyticsUrl)) {
            AccountLog.logInfo(TAG, "Initialize HiAnalytics SDK.", true);
            return;
        }

        initHiAnalytics(context, grsHiAnalyticsUrl);

        // The flag is set before flushing, so events arriving from now on go to the executor
        // rather than into a list that is about to be cleared.
        this.initialized.set(true);
        handleUnReportList();
    }

    public final void handleUnReportList() {
        AccountLog.logInfo(TAG, "handleUnReportList start.", true);
        synchronized (unReportList) {
            // Queued events are sent in arrival order on the calling thread, skipping null
            // entries, and then the list is emptied.
            if (!unReportList.isEmpty()) {
                for (ReportEvent event : unReportList) {
                    if (event != null) {
                        LinkedHashMap<String, String> params = event.getParams();
                        onEvent(event.getEventName(), params);
                    }
                }
                unReportList.clear();
            }
        }
    }
}
