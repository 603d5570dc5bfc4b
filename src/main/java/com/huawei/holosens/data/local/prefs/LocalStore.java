/*
 * Keeps app values in one private preference file reached through AppContext, and reads them back
 * whatever type they were written as. Each getter fetches the raw map entry and converts it, so a
 * key written as a string can be read as an int, long or boolean. Writers go through an editor
 * with apply, so they return before the disk write finishes. Scoped keys append the stored user id
 * and current enterprise, so they change meaning when either changes. logout removes the session
 * keys in one edit.
 */
package com.huawei.holosens.data.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.holosens.utils.AppContext;

import java.util.Arrays;
import java.util.List;

/**
 * The app's key-value store: login session, user and enterprise, and the settings the screens
 * keep. Values live in one preference file, so they outlast the process.
 */
public final class LocalStore {
    /**
     * Single shared instance; the constructor is private, so every caller goes through this field.
     */
    public static final LocalStore INSTANCE = new LocalStore();

    private static final String FILE_NAME = "local_store";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_CURRENT_ENTERPRISE = "current_enterprirse";
    private static final String KEY_TYPE_ID = "type_id";

    /** The keys of one login session, dropped on logout. */
    private static final List<String> SESSION_KEYS = Arrays.asList(
        KEY_TOKEN, "tiken", "token_time", "token_expire_time", "tiken_expire_time",
        KEY_USER_ID, "account_info", KEY_CURRENT_ENTERPRISE, "enterprise_name", "user_role",
        "enterprise_role_manager", KEY_TYPE_ID, "current_scene");

    private LocalStore() {
    }

    /**
     * Looks the file up on every call instead of holding it; the platform hands back the same
     * instance for the same name within a process.
     */
    private SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads through getAll so the value comes back as whatever type it was stored as, or null when
     * the key is absent.
     */
    private Object raw(String key) {
        return prefs().getAll().get(key);
    }

    /**
     * A flag written with putBoolean answers its value (false when absent); any other key answers
     * whether it is stored.
     */
    public boolean contains(String key) {
        Object value = raw(key);
        // Example: a key stored with putString("x", "false") answers true here, because it is a
        // String that exists; only a stored Boolean answers its own value.
        return value instanceof Boolean ? (Boolean) value : value != null;
    }

    public String getString(String key) {
        return getStringOrDefault(key, "");
    }

    public String getStringOrDefault(String key, String defValue) {
        Object value = raw(key);
        // Any stored type is turned to text, so an int 5 reads as "5"; only an absent key gives
        // the default.
        return value == null ? defValue : value.toString();
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = raw(key);
        // A stored "TRUE" parses as true, while any other text such as "1" reads false, and so
        // does a stored int.
        return value == null ? defValue : Boolean.parseBoolean(value.toString());
    }

    public boolean isEnabled(String key) {
        return getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getIntValue(String key) {
        return getInt(key, 0);
    }

    public int getIntOrDefault(String key, int defValue) {
        return getInt(key, defValue);
    }

    public int getInt(String key, int defValue) {
        Object value = raw(key);
        // Numbers of any stored width are narrowed: a long 4294967297 stored with putLong reads as
        // 1 here.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Text such as "42" parses; text such as "4.2" or "" throws and falls back to the default.
        try {
            return value == null ? defValue : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        Object value = raw(key);
        // An int stored with putInt widens to long without loss.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? defValue : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** A value kept apart for each user and enterprise. */
    public String getScopedString(String key) {
        return getString(scopedKey(key));
    }

    public void putScopedString(String key, String value) {
        putString(scopedKey(key), value);
    }

    private String scopedKey(String key) {
        // Example: key "layout", user "u1" and enterprise "e9" give "layout_u1_e9"; with neither
        // id stored, the key ends in two underscores.
        return key + "_" + getString(KEY_USER_ID) + "_" + getString(KEY_CURRENT_ENTERPRISE);
    }

    public void setToken(String token) {
        putString(KEY_TOKEN, token);
    }

    public String getUserName() {
        return getString(KEY_USER_NAME);
    }

    public void setCurrentEnterprise(String enterpriseId) {
        putString(KEY_CURRENT_ENTERPRISE, enterpriseId);
    }

    public void setTypeId(String typeId) {
        putString(KEY_TYPE_ID, typeId);
    }

    /** Ends the login session: its token, user and enterprise are forgotten. */
    public void logout() {
        // One editor, so all session keys go out in a single apply. Keys outside SESSION_KEYS,
        // such as user_name and every scoped key, survive logout.
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : SESSION_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }
}
