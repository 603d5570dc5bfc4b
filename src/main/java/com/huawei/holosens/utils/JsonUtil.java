/*
 * JSON helpers built on Gson and org.json. They copy an object through JSON, flatten a JSON object
 * into a map, sanitize and then parse JSON-like text, serialize with an empty-string fallback and
 * align error-code key names.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class JsonUtil {
    public static final Gson GSON = new Gson();

    public static <T> T convert(T object, Class<T> classOfT) {
        // Copies by serializing and parsing back, so the result is a new instance carrying only
        // the fields Gson writes and reads.
        return GSON.fromJson(GSON.toJson(object), classOfT);
    }

    public static Map<String, Object> parseJsonToMap(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            Map<String, Object> map = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only top-level keys are copied; nested objects and arrays stay as org.json
                // values. Invalid JSON yields null, not an empty map.
                map.put(key, jsonObject.get(key));
            }
            return map;
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
            return null;
        }
    }

    public static <T> T fromJsonSanitized(String json, Class<T> classOfT) {
        T t;
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            // The sanitizer rewrites JSON-like input as well-formed JSON before Gson parses it;
            // input Gson still rejects gives null.
            String jsonSanitized = JsonSanitizer.sanitize(json);
            t = new Gson().fromJson(jsonSanitized, classOfT);
        } catch (JsonSyntaxException e) {
            Timber.e("input string is not a json");
            return null;
        }
        return t;
    }

    public static String toJson(Object obj) {
        if (obj == null) {
            return "";
        }
        String result = "";
        try {
            result = GSON.toJson(obj);
        } catch (JsonIOException e) {
            Timber.d("json parse error");
        }
        return result;
    }

    public static void normalizeErrorCode(JSONObject jsonData) throws JSONException {
        // An existing error_code is kept. Otherwise errorCode is copied under error_code as a
        // string, so {"errorCode":0} gains "error_code":"0".
        if (jsonData.has("error_code")) {
            return;
        }

        if (jsonData.has("errorCode")) {
            String errorCode = jsonData.getString("errorCode");
            jsonData.put("error_code", errorCode);
        }
    }
}
