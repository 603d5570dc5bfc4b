package com.huawei.hwidauth.utils.report;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the ID sign-in SDK's usage reporting (com.huawei.hwidauth.utils.report.ReportUtils).
 * It keeps nothing outward: a report only goes to the Android log.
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
        Log.d("ReportUtils", eventId + " " + apiName + " " + keyProcess + " " + resultCode);
    }
}
