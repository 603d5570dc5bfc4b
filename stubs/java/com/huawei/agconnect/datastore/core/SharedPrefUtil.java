/*
 * Stores values as text in private preferences through a new cipher instance; type is unused, so
 * get yields decrypted text or the default.
 */
package com.huawei.agconnect.datastore.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.datastore.annotation.ICrypto;

/**
 * Stand-in for the maker's data store (com.huawei.agconnect.datastore.core.SharedPrefUtil): text
 * values kept in the app's preferences files, each written through the cipher it is stored with.
 */
public final class SharedPrefUtil {
    private static final SharedPrefUtil INSTANCE = new SharedPrefUtil();

    private SharedPrefUtil() {
    }

    public static SharedPrefUtil getInstance() {
        return INSTANCE;
    }

    public <T> Object get(String fileName, String key, Class<T> type, T defaultValue,
            Class<? extends ICrypto> crypto) {
        String stored = prefs(fileName).getString(key, null);
        return stored == null ? defaultValue : cipher(crypto).decrypt(stored);
    }

    public <T> void put(String fileName, String key, Class<T> type, T value, Class<? extends ICrypto> crypto) {
        prefs(fileName).edit().putString(key, cipher(crypto).encrypt(String.valueOf(value))).apply();
    }

    public void remove(String fileName, String key) {
        prefs(fileName).edit().remove(key).apply();
    }

    private static SharedPreferences prefs(String fileName) {
        return AGConnectInstance.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    private static ICrypto cipher(Class<? extends ICrypto> crypto) {
        try {
            return crypto.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no cipher " + crypto.getName(), e);
        }
    }
}
