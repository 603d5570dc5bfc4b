package com.huawei.holosens.data.local.db.dao;

import androidx.room.TypeConverter;

/**
 * Room stores a string array as one text column, its items joined by commas.
 */
public class StringArrayTypeConverter {
    private static final String SEPARATOR = ",";

    private StringArrayTypeConverter() {
    }

    @TypeConverter
    public static String joinArray(String[] array) {
        return array == null ? null : String.join(SEPARATOR, array);
    }

    @TypeConverter
    public static String[] splitToArray(String text) {
        if (text == null) {
            return null;
        }
        return text.isEmpty() ? new String[0] : text.split(SEPARATOR, -1);
    }
}
