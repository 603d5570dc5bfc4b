package com.huawei.holosens.data.local.prefs

import android.content.Context
import android.content.SharedPreferences
import com.huawei.holosens.App

/**
 * The app's key-value store: login session, user and enterprise, and the settings the screens
 * keep. Values live in one preference file, so they outlast the process.
 */
object LocalStore {
    private const val FILE_NAME = "local_store"
    private const val KEY_TOKEN = "token"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_USER_NAME = "user_name"
    private const val KEY_CURRENT_ENTERPRISE = "current_enterprirse"
    private const val KEY_TYPE_ID = "type_id"

    /** The keys of one login session, dropped on logout. */
    private val SESSION_KEYS = listOf(
        KEY_TOKEN, "tiken", "token_time", "token_expire_time", "tiken_expire_time",
        KEY_USER_ID, "account_info", KEY_CURRENT_ENTERPRISE, "enterprise_name", "user_role",
        "enterprise_role_manager", KEY_TYPE_ID
    )

    private val prefs: SharedPreferences
        get() = App.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun contains(key: String): Boolean = prefs.contains(key)

    fun getString(key: String): String = getStringOrDefault(key, "")

    fun getStringOrDefault(key: String, defValue: String): String =
        try {
            prefs.getString(key, defValue) ?: defValue
        } catch (e: ClassCastException) {
            prefs.all[key]?.toString() ?: defValue
        }

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    fun setString(key: String, value: String?) = putString(key, value)

    /** Shrunk name of getString. */
    fun h(key: String): String = getString(key)

    /** Shrunk name of getString. */
    fun j(key: String): String = getString(key)

    /** Shrunk name of getString. */
    fun d(key: String): String = getString(key)

    /** Shrunk name of putString. */
    fun n(key: String, value: String?) = putString(key, value)

    fun getBoolean(key: String): Boolean = getBoolean(key, false)

    fun getBoolean(key: String, defValue: Boolean): Boolean =
        try {
            prefs.getBoolean(key, defValue)
        } catch (e: ClassCastException) {
            prefs.all[key]?.toString()?.toBoolean() ?: defValue
        }

    fun isEnabled(key: String): Boolean = getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getInt(key: String): Int = getInt(key, 0)

    fun getIntValue(key: String): Int = getInt(key, 0)

    fun getIntOrDefault(key: String, defValue: Int): Int = getInt(key, defValue)

    fun getInt(key: String, defValue: Int): Int =
        try {
            prefs.getInt(key, defValue)
        } catch (e: ClassCastException) {
            prefs.all[key]?.toString()?.toIntOrNull() ?: defValue
        }

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun getLong(key: String, defValue: Long): Long =
        try {
            prefs.getLong(key, defValue)
        } catch (e: ClassCastException) {
            prefs.all[key]?.toString()?.toLongOrNull() ?: defValue
        }

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    /** A value kept apart for each user and enterprise. */
    fun getScopedString(key: String): String = getString(scopedKey(key))

    fun putScopedString(key: String, value: String?) = putString(scopedKey(key), value)

    private fun scopedKey(key: String): String =
        key + "_" + getString(KEY_USER_ID) + "_" + getString(KEY_CURRENT_ENTERPRISE)

    fun setToken(token: String?) = putString(KEY_TOKEN, token)

    fun getUserName(): String = getString(KEY_USER_NAME)

    fun setCurrentEnterprise(enterpriseId: String?) = putString(KEY_CURRENT_ENTERPRISE, enterpriseId)

    fun setTypeId(typeId: String?) = putString(KEY_TYPE_ID, typeId)

    /** Ends the login session: its token, user and enterprise are forgotten. */
    fun logout() {
        val editor = prefs.edit()
        SESSION_KEYS.forEach { editor.remove(it) }
        editor.apply()
    }
}
