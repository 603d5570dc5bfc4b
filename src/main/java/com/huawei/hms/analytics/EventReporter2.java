/*
 * Declares a sink that stores or sends an event id, its parameters and JSON rules, and returns
 * cached events by name.
 */
package com.huawei.hms.analytics;

import java.util.List;

import org.json.JSONObject;

public interface EventReporter2 {
    void storeEvents(String eventId, String eventParams, List<JSONObject> rules);

    String getEventCache(String eventName);

    void sendEvents(String eventId, String eventParams, List<JSONObject> rules);
}
