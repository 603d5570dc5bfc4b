package com.huawei.hwidauth.utils.report;

import android.content.Context;

import com.huawei.hwidauth.report.BiReportUtils;

import java.util.UUID;

/**
 * Stand-in for the ID sign-in SDK's usage reporting (com.huawei.hwidauth.utils.report.ReportUtils).
 * A report is the first commit's BiReportUtils.report2 (the same call under another name), whose
 * HiAnalytics and route-service stand-ins keep nothing outward.
 */
public final class ReportUtils {
    private ReportUtils() {
    }

    public static String createTransId() {
        return UUID.randomUUID().toString();
    }

    public static String generateTransId() {
        return createTransId();
    }

    public static String generateReportId() {
        return createTransId();
    }

    public static void report(Context context, int eventId, int resultCode, String message,
            String transId, String apiName, String keyProcess) {
        BiReportUtils.report2(context, eventId, resultCode, message, transId, apiName, keyProcess);
    }
}
