package com.huawei.holosens.main.fragment.message;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * The newest alarm of each alarm type as the message page last loaded it, kept in memory as JSON
 * text; cleared when the user logs out.
 */
public final class AlarmCache {
    public static final AlarmCache MC = new AlarmCache();

    private final Map<String, String> alarms = new HashMap<>();

    private AlarmCache() {
    }

    /** Keeps the alarm of the type; null forgets it. */
    public synchronized void put(String alarmType, Object alarm) {
        if (alarm == null) {
            alarms.remove(alarmType);
        } else {
            alarms.put(alarmType, JSON.toJSONString(alarm));
        }
    }

    /** The kept alarm of the type as JSON text, or null. */
    public synchronized String get(String alarmType) {
        return alarms.get(alarmType);
    }

    public synchronized void clear() {
        alarms.clear();
    }
}
