/*
 * Static front for two SharedPreferences stores, a plain file and an encrypted SecuritySharedPrefs
 * file, that routes each key by whether it is in secureKeys. init must run first: it opens both
 * stores, fills secureKeys and moves any of those keys still held in the plain file into the
 * encrypted one. migrateToLocalStore later copies the stored values into LocalStore under its own
 * key names and then wipes both stores.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.local.prefs.SecuritySharedPrefs;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class MySharedPrefs {
    /**
     * Set by init; the getters and migration methods read these without a null check.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    public static Context context = null;
    public static String prefsFileName = "MIX";
    /**
     * Keys whose reads and migration go to securePrefs; filled once by init.
     */
    public static List<String> secureKeys = new ArrayList<String>();
    public static SecuritySharedPrefs securePrefs;
    public static SharedPreferences.Editor securePrefsEditor;
    public static String secureFileName = "holosens";

    public static void init(Context c) {
        try {
            // context doubles as the already-initialised marker, so later calls keep the first
            // context and do not add the keys twice.
            if (context == null) {
                context = c;

                prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();
                securePrefs = new SecuritySharedPrefs(context, secureFileName);
                securePrefsEditor = securePrefs.edit();

                // Define secure key list
                secureKeys.add("user_name");
                secureKeys.add("token");
                secureKeys.add("tiken");
                secureKeys.add("xd_ts_dz");
                secureKeys.add("account_info");
                secureKeys.add("privacy_version_data");
                secureKeys.add("privacy_version_value");

                // migrate insecure to secure
                migrateKeysToSecure();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public static boolean isTokenMissing() {
        // Reads the secure store, since "tiken" is a secure key; a missing or empty value counts
        // as missing.
        String token = MySharedPrefs.getString("tiken");
        return (TextUtils.isEmpty(token));
    }

    public static String getString(String key) {
        // Keys not in secureKeys come from the plain file; either way a missing value gives "".
        if (secureKeys.contains(key)) {
            return securePrefs.getString(key, "");
        }
        return prefs.getString(key, "");
    }

    public static boolean getBoolean(String key) {
        return getBooleanWithDefault(key, false);
    }

    public static boolean getBooleanWithDefault(String key, boolean defValue) {
        if (secureKeys.contains(key)) {
            return securePrefs.getBoolean(key, defValue);
        }
        return prefs.getBoolean(key, defValue);
    }

    public static int getInt(String key) {
        return getIntWithDefault(key, 0);
    }

    public static int getIntWithDefault(String key, int defValue) {
        if (secureKeys.contains(key)) {
            return securePrefs.getInt(key, defValue);
        }
        return prefs.getInt(key, defValue);
    }


    public static void clearAll() {
        if (prefsEditor != null) {
            prefsEditor.clear();
            // apply writes asynchronously, unlike the commit calls in migrateKeysToSecure.
            prefsEditor.apply();
        }
        if (securePrefsEditor != null) {
            securePrefsEditor.clear();
            securePrefsEditor.apply();
        }
    }

    /**
     * 将secureKeys中的键从普通存储迁移到加密存储
     */
    public static void migrateKeysToSecure() {
        Map<String, ?> keys = prefs.getAll();
        if (keys == null || keys.size() == 0) {
            return;
        }

        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            if (secureKeys.contains(entry.getKey())) {
                // Each value is stored with toString(), so a non-string value ends up as its text
                // form in the encrypted store.
                securePrefsEditor.putString(entry.getKey(), entry.getValue().toString());
                prefsEditor.remove(entry.getKey());
            }
        }
        // Commit changes to shared-preferences at end
        prefsEditor.commit();
        // Both editors use commit, which writes synchronously, so the move reaches disk before
        // init returns.
        securePrefsEditor.commit();
    }

    /**
     * 迁移SharedPreferences数据到LocalStore
     */
    public static void migrateToLocalStore() {
        String accountData = getString("account_info");
        Gson gson = new Gson();
        // Gson returns null for an empty string, so when no account was saved the account fields
        // are skipped and only the remaining values are copied.
        AccountInfoBean accountInfoBean = gson.fromJson(accountData, AccountInfoBean.class);
        if (accountInfoBean != null) {
            LocalStore.INSTANCE.putString("user_id", accountInfoBean.getUserId());
            LocalStore.INSTANCE.putString("account_info", accountData);
            LocalStore.INSTANCE.putBoolean("finger_on", getBoolean("FINGER_ON"));
        }
        LocalStore.INSTANCE.putString("user_name", getString("user_name"));
        LocalStore.INSTANCE.putString("tiken", getString("tiken"));
        LocalStore.INSTANCE.setToken(getString("token"));
        LocalStore.INSTANCE.putInt("tiken_expire_time", getInt("tiken_expire_time"));
        LocalStore.INSTANCE.putInt("token_expire_time", getInt("token_expire_time"));
        // Some values move under new key names, such as xd_ts_dz becoming push_url.
        LocalStore.INSTANCE.putString("push_url", getString("xd_ts_dz"));
        LocalStore.INSTANCE.putBoolean("safe_setting", getBooleanWithDefault("SAFE_SETTING", false));
        LocalStore.INSTANCE.putBoolean("push_notification_shown", getBoolean("push_notifycation_switch"));
        if (AppUtils.shouldResetUserType()) {
            LocalStore.INSTANCE.putInt("user_type", 0);
            LocalStore.INSTANCE.setTypeId("-1");
        }

        // Wipes both stores after copying, so a second call would copy only defaults.
        clearAll();
    }
}
