/*
 * Wraps the raw value read in typed getters. Each getter falls back to a default when the key is
 * absent or its text does not parse.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/**
 * Reads and writes the Preference rows; a missing key reads as "", false or 0.
 */
@Dao
public abstract class PreferenceDao {
    /**
     * REPLACE overwrites the row with the same key, so each key holds only one value.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertPreference(Preference preference);

    @Query("SELECT value FROM Preference WHERE `key` = :key")
    public abstract String getValue(String key);

    public void insert(Preference preference) {
        insertPreference(preference);
    }

    public String getString(String key) {
        String value = getValue(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        // parseBoolean is true only for "true", ignoring case. A missing key (null) or any other
        // text gives false.
        return Boolean.parseBoolean(getValue(key));
    }

    public int getInt(String key) {
        try {
            // Reading through getString turns a missing key into "". "" fails to parse and so
            // yields 0, like any non-numeric text.
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
