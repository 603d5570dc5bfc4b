/*
 * Converts a list of strings to and from JSON text with Gson, so Room can keep it in one column;
 * null stays null in both directions.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Room stores a list of strings as JSON text in a single column.
 */
public class StringListConverter {
    @TypeConverter
    public String toJson(List<String> list) {
        return list == null ? null : new Gson().toJson(list);
    }

    @TypeConverter
    public List<String> fromJson(String json) {
        // The anonymous TypeToken passes Gson the full generic type List<String>.
        return json == null ? null : new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Like the two methods below, this passes the text straight to fromJson and gives the same
     * result.
     */
    public List<String> fromJsonList(String json) {
        return fromJson(json);
    }

    public List<String> stringToList(String json) {
        return fromJson(json);
    }

    public List<String> toStringList(String json) {
        return fromJson(json);
    }
}
