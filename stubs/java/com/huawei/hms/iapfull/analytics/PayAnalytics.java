package com.huawei.hms.iapfull.analytics;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * Stand-in for the in-app payment SDK's usage analytics (com.huawei.hms.iapfull.analytics
 * .PayAnalytics): keeps nothing outward, a click event is dropped.
 */
public final class PayAnalytics {
    private PayAnalytics() {
    }

    public static void onClick(Context context, String eventId, LinkedHashMap<String, String> params) {
    }
}
