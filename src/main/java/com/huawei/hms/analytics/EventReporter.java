/*
 * Declares how analytics events are stored and uploaded: saving them from bundles, event data or
 * JSON; reporting them all, by id, by config or with explicit parameters; and deleting or clearing
 * them afterwards. It holds no logic itself.
 */
package com.huawei.hms.analytics;

import android.os.Bundle;

import com.huawei.hms.analytics.core.storage.Event;
import com.huawei.hms.analytics.framework.config.IConfig;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface EventReporter {
    void clearByConfig(IConfig iConfig);

    void deleteEventById(long id);

    void deleteEvents(List<Event> events);

    void flush();

    void reportAll();

    void reportById(long id);

    void reportByConfig(IConfig iConfig);

    void reportEvents(IConfig iConfig, List<Event> events);

    void reportWithParams(IConfig iConfig, Map<String, EventData> params);

    void saveBundleEvent(String name, Bundle bundle, long time);

    void saveEvent(String name, EventData eventData, long time);

    void saveJsonBatch(List<JSONObject> events);

    void saveJsonEvents(String name, List<JSONObject> events);
}
