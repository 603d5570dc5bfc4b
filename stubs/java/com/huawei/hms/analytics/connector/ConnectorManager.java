package com.huawei.hms.analytics.connector;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the analytics SDK's connector (com.huawei.hms.analytics.connector.ConnectorManager).
 * It keeps nothing outward: events and reports are dropped.
 */
public class ConnectorManager {
    private boolean analyticsEnabled = true;

    public ConnectorManager(Context context, String instanceKey, String appId) {
    }

    public ConnectorManager(Context context, String instanceKey, String appId, String tag) {
    }

    public void setAnalyticsEnabled(boolean enabled) {
        this.analyticsEnabled = enabled;
    }

    public void setEnableAndroidID(boolean enable) {
    }

    public void onEvent(String eventId, Bundle params) {
    }

    public void onReport() {
    }
}
