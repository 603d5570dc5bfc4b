/*
 * Declares the analytics client surface: reading and setting identifiers, turning collection and
 * reporting on or off, tuning report timing and policies, attaching user and session data, logging
 * events and page views, and resetting state. It holds no state or logic of its own, so every
 * behavior, call order and default comes from the implementing class.
 */
package com.huawei.hms.analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.analytics.type.HALogConfig;
import com.huawei.hms.analytics.type.ReportPolicy;

import java.util.Map;
import java.util.Set;

public interface AnalyticsApi {
    /**
     * Returns a Task from the hmf tasks library, so the identifier is delivered asynchronously
     * through the task rather than as a direct return value.
     */
    Task<String> getAaid();

    String getOaid();

    boolean isAutoReport();

    boolean isReportEnabled();

    Map<String, String> collectStats(boolean enabled);

    void applyConfig(HALogConfig logConfig, String value);

    void handleIntent(Intent intent);

    void onEvent(String name, Bundle bundle);

    void reportCustomEvent(String name, String value);

    void resetAll();

    void setAaid(String value);

    void setAppCategory(String value);

    void setAutoCollect(boolean enabled);

    void setAutoReport(boolean enabled);

    void setCollectionEnabled(boolean enabled);

    void setDebugMode(boolean enabled);

    void setDefaultEventParams(Bundle bundle);

    void setMinReportInterval(long interval);

    void setOaid(String value);

    void setRegion(String value);

    void setReportEnabled(boolean enabled);

    void setReportPolicies(Set<ReportPolicy> policies);

    void setServiceTag(String value);

    void setSessionId(String value);

    void setSessionTimeout(long timeout);

    void setSwitch(String name, boolean enabled);

    void setUserId(String value);

    void setUserProfile(String value);

    void setUserProperty(String name, String value);

    void trackPageView(Activity activity, String pageName, String pageClass);
}
