/*
 * Wraps a private preference file whose name the caller gives and passes every SharedPreferences
 * call straight through to it, so it can stand wherever that interface is expected. It adds no
 * behaviour of its own: reads, the editor and change listeners all belong to the underlying file.
 */
package com.huawei.holosens.data.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

/**
 * The preference file that holds the secure keys (user name, tokens, account), kept apart from
 * the plain file.
 */
public class SecuritySharedPrefs implements SharedPreferences {
    /**
     * Opened once in the constructor; every method delegates to it.
     */
    private final SharedPreferences prefs;

    public SecuritySharedPrefs(Context context, String fileName) {
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    @Override
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return prefs.getString(key, defValue);
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * Returns the underlying file's own editor, so edits made through it land directly in that
     * file.
     */
    @Override
    public Editor edit() {
        return prefs.edit();
    }

    /**
     * Listeners go onto the underlying file; the platform holds them weakly, so the caller must
     * keep its own reference or the listener can be collected.
     */
    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
