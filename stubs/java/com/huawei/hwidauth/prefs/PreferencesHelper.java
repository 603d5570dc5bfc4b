package com.huawei.hwidauth.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the ID sign-in SDK's preference store (com.huawei.hwidauth.prefs.PreferencesHelper):
 * the SDK's values in the app's own shared preferences.
 */
public final class PreferencesHelper {
    private final SharedPreferences preferences;

    private PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences("hwidauth_prefs", Context.MODE_PRIVATE);
    }

    public static PreferencesHelper getInstance(Context context) {
        return new PreferencesHelper(context.getApplicationContext());
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
