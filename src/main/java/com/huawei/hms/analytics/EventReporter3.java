/*
 * Sends analytics events to the HMS Core reporting utility through one shared instance. The first
 * getInstance call keeps its context and starts BI reporting once; later calls return that
 * instance and ignore their context.
 */
package com.huawei.hms.analytics;

import android.content.Context;

import com.huawei.hms.analytics.database.APIEvent;
import com.huawei.hms.support.hianalytics.HiAnalyticsUtil;
import com.huawei.hms.utils.HMSBIInitializer;

import java.util.List;

/**
 * Report event data using the HMS Core SDK
 */
public final class EventReporter3 {
    private static EventReporter3 instance;

    private Context context;

    private EventReporter3(Context context) {
        this.context = context;
        HMSBIInitializer.getInstance(context).initBI();
    }

    private static synchronized void createInstance(Context context) {
        if (null == instance) {
            instance = new EventReporter3(context);
        }
    }

    public static EventReporter3 getInstance(Context context) {
        if (null == instance) {
            // createInstance checks for null again under its lock, so two first calls racing here
            // build only one instance.
            createInstance(context);
        }

        return instance;
    }

    /**
     * Report event data.
     */
    public final void reportEvents(List<APIEvent> events) {
        // Events are sent one by one in list order; an empty list sends nothing.
        for (APIEvent apiEvent : events) {
            HiAnalyticsUtil.getInstance()
                    .onNewEvent(context, apiEvent.getCode(), apiEvent.toMap());
        }
    }
}
