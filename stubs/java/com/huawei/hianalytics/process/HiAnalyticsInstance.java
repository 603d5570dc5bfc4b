package com.huawei.hianalytics.process;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * Stand-in for the maker's HiAnalytics reporting instance (com.huawei.hianalytics.process.HiAnalyticsInstance).
 * It keeps nothing outward: events and reports are dropped.
 */
public class HiAnalyticsInstance {
    HiAnalyticsInstance() {
    }

    public void onEvent(int type, String eventId, LinkedHashMap<String, String> params) {
    }

    public void onReport(int type) {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setOperConf(HiAnalyticsConfig config) {
            return this;
        }

        public Builder setMaintConf(HiAnalyticsConfig config) {
            return this;
        }

        public HiAnalyticsInstance create(String tag) {
            return new HiAnalyticsInstance();
        }
    }
}
