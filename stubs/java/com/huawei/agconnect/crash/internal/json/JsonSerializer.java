package com.huawei.agconnect.crash.internal.json;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import org.json.JSONException;

/**
 * Stand-in for the maker's crash reporting JSON writer (com.huawei.agconnect.crash.internal.json.JsonSerializer):
 * an object's fields as JSON keys, written with Gson.
 */
public final class JsonSerializer {
    private JsonSerializer() {
    }

    public static String serialize(Object object) throws JSONException {
        try {
            return new Gson().toJson(object);
        } catch (JsonIOException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
