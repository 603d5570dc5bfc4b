/*
 * Declares an analytics entry point that takes an Android Context, an EventReporter2 sink, logged
 * events with Bundle parameters, user properties, and immediate or delayed event reports that
 * return a boolean.
 */
package com.huawei.hms.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public interface AnalyticsApi2 {
    void initialize(Context context);

    void setReporter(EventReporter2 eventReporter2);

    void logEvent(String eventId, Bundle bundle);

    void setUserProperties(Map<Object, Object> map);

    boolean reportEvent(String eventId, String params, String senderLabel, Bundle extras);

    boolean reportEventDelayed(String eventId, String params, String senderLabel, Bundle extras, long delayTime);
}
