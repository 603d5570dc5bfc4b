package com.huawei.agconnect.crash.internal.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;

/**
 * Stand-in for the maker's crash reporting JSON reader (com.huawei.agconnect.crash.internal.json.JsonDeserializer):
 * fills an object's fields from the JSON keys of the same names, read with Gson.
 */
public final class JsonDeserializer {
    private JsonDeserializer() {
    }

    public static <T> T deserialize(String json, Class<T> type)
            throws JSONException, IllegalAccessException, InstantiationException {
        try {
            T value = new Gson().fromJson(json, type);
            if (value == null) {
                throw new JSONException("empty json");
            }
            return value;
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
