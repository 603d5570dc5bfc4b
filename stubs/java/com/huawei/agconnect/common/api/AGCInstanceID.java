package com.huawei.agconnect.common.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the maker's app gallery connect instance id (com.huawei.agconnect.common.api.AGCInstanceID):
 * a random id made once and kept in the app's own preferences.
 */
public final class AGCInstanceID {
    private final SharedPreferences prefs;

    private AGCInstanceID(Context context) {
        this.prefs = context.getSharedPreferences("agc_instance_id", Context.MODE_PRIVATE);
    }

    public static AGCInstanceID getInstance(Context context) {
        return new AGCInstanceID(context);
    }

    public synchronized String getId() {
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
