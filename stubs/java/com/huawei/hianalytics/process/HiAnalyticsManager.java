package com.huawei.hianalytics.process;

/**
 * Stand-in for the maker's HiAnalytics settings entry (com.huawei.hianalytics.process.HiAnalyticsManager):
 * it keeps nothing outward, so the app id is not used.
 */
public final class HiAnalyticsManager {
    private HiAnalyticsManager() {
    }

    public static void setAppid(String appId) {
    }
}
