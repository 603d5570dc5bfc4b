package com.huawei.hms.analytics.type;

/**
 * Stand-in for the maker's analytics report policy (com.huawei.hms.analytics.type.ReportPolicy):
 * the type of AnalyticsApi.setReportPolicies' set; no member of it is used.
 */
public class ReportPolicy {
}
