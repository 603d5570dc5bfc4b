package com.huawei.hianalytics.process;

/**
 * Stand-in for the maker's HiAnalytics instance settings (com.huawei.hianalytics.process.HiAnalyticsConfig):
 * the builder its callers use; the stand-in instance sends nothing, so nothing here is kept.
 */
public class HiAnalyticsConfig {
    public static class Builder {
        public Builder setCollectURL(String url) {
            return this;
        }

        public Builder setEnableUDID(boolean enable) {
            return this;
        }

        public Builder setEnableSN(boolean enable) {
            return this;
        }

        public Builder setEnableImei(boolean enable) {
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig();
        }
    }
}
