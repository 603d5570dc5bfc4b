package com.huawei.hms.analytics.type;

/**
 * Stand-in for the maker's analytics log setting (com.huawei.hms.analytics.type.HALogConfig): the
 * type AnalyticsApi.applyConfig takes; no member of it is used.
 */
public class HALogConfig {
}
