package com.huawei.hms.network.embedded;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's network kit configuration store
 * (com.huawei.hms.network.embedded.ConfigBridge): keeps in memory the values handed to it through
 * providerCall's extras and answers them by key. Nothing is read from or sent to a server.
 */
public final class ConfigBridge {
    private static final ConfigBridge INSTANCE = new ConfigBridge();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private ConfigBridge() {
    }

    public static ConfigBridge getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public Bundle providerCall(Context context, String method, String arg, Bundle extras) {
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value != null) {
                    values.put(key, value);
                }
            }
        }
        Bundle result = new Bundle();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            result.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return result;
    }

    public Object getValue(String key) {
        return key == null ? null : values.get(key);
    }
}
