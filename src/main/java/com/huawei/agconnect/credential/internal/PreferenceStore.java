/*
 * Wraps one named SharedPreferences file with typed getters and writers that commit synchronously.
 * On Android N and later, the constructor moves the file into device-protected storage once. It
 * records each success by store name in a separate records file, so later instances open the moved
 * copy directly; if the move fails, the ordinary file is used. Bulk methods convert between the
 * preference map and ContentValues, narrowing Short, Byte and Double to the int and float types
 * that SharedPreferences holds. Every method except putValue and putAll(Map) checks that prefs is
 * set before using it.
 */
package com.huawei.agconnect.credential.internal;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class PreferenceStore {
    private static final String DEFAULT_STRING = "";
    private static final String moveRecordsFile = "move_to_de_records";
    /**
     * Assigned only by the constructor and read by every method here.
     */
    protected SharedPreferences prefs;

    public PreferenceStore(Context context, String storeName) {
        if (context != null) {
            Context targetContext;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Context deviceProtectedContext = context.createDeviceProtectedStorageContext();
                SharedPreferences records = deviceProtectedContext.getSharedPreferences(moveRecordsFile, Context.MODE_PRIVATE);
                // The flag is checked first so a store that was already moved is not moved again
                // on each construction. It is written only after moveSharedPreferencesFrom reports
                // success.
                if (!records.getBoolean(storeName, false)) {
                    if (deviceProtectedContext.moveSharedPreferencesFrom(context, storeName)) {
                        SharedPreferences.Editor editor = records.edit();
                        editor.putBoolean(storeName, true);
                        // apply writes the record asynchronously, while the store's own writes use
                        // commit.
                        editor.apply();
                        targetContext = deviceProtectedContext;
                    } else {
                        // No record is written when the move fails, so the next construction tries
                        // the move again.
                        targetContext = context;
                    }
                } else {
                    targetContext = deviceProtectedContext;
                }
            } else {
                targetContext = context;
            }
            this.prefs = targetContext.getSharedPreferences(storeName, Context.MODE_PRIVATE);
            return;
        }
        // A null context throws before any setup is done.
        throw new NullPointerException("context is null!");
    }

    public boolean remove2(String key) {
        // A missing key returns false without opening an editor, so false means either the key was
        // absent or the commit failed.
        if (this.prefs == null || !this.prefs.contains(key)) {
            return false;
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        if (editor != null) {
            return editor.remove(key).commit();
        }
        return false;
    }

    public boolean clear2() {
        if (this.prefs != null) {
            return this.prefs.edit().clear().commit();
        }
        return false;
    }

    public void putInt(String key, Integer value) {
        if (this.prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        if (editor != null) {
            // The value is unboxed, so a null Integer throws NullPointerException; the commit
            // result is discarded here and in putLong and putBoolean.
            editor.putInt(key, value.intValue()).commit();
        }
    }

    public void putLong(String key, Long value) {
        if (this.prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        if (editor != null) {
            editor.putLong(key, value.longValue()).commit();
        }
    }

    public void putBoolean(String key, boolean value) {
        if (this.prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        if (editor != null) {
            editor.putBoolean(key, value).commit();
        }
    }

    public boolean putString(String key, String value) {
        if (this.prefs == null) {
            return false;
        }
        SharedPreferences.Editor editor = this.prefs.edit();
        if (editor != null) {
            // Unlike the other typed writers, putString returns the commit result.
            return editor.putString(key, value).commit();
        }
        return false;
    }

    public Map<String, ?> getAll() {
        if (this.prefs != null) {
            return this.prefs.getAll();
        }
        return new HashMap<>();
    }

    /**
     * Missing keys read as "" for strings, 0 for numbers and false for booleans, so a stored
     * default looks the same as an absent key.
     */
    public String getString(String key) {
        return this.prefs != null ? this.prefs.getString(key, DEFAULT_STRING) : DEFAULT_STRING;
    }

    public int getInt(String key) {
        return this.prefs != null ? this.prefs.getInt(key, 0) : 0;
    }

    public long getLong(String key) {
        return this.prefs != null ? this.prefs.getLong(key, 0) : 0;
    }

    public boolean getBoolean(String key) {
        return this.prefs != null ? this.prefs.getBoolean(key, false) : false;
    }

    public boolean removeAll(String[] strArray) {
        if (this.prefs == null) {
            return false;
        }
        // One editor collects every removal and commits once. Keys that are not present are
        // skipped. The commit result is not checked: the method returns true whenever prefs is
        // set.
        SharedPreferences.Editor editor = this.prefs.edit();
        for (String key : strArray) {
            if (this.prefs.contains(key)) {
                editor.remove(key);
            }
        }
        editor.commit();
        return true;
    }

    public boolean contains(String key) {
        return this.prefs != null ? this.prefs.contains(key) : false;
    }

    /**
     * Types that SharedPreferences lacks are narrowed: Short and Byte become int, and Double
     * becomes float, so 1.1 as a Double is stored as 1.1f. Any other type, including null, adds
     * nothing, but the commit still runs.
     */
    public boolean putValue(String key, Object value) {
        float floatValue;
        SharedPreferences.Editor editor = this.prefs.edit();
        if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value).intValue());
        } else if (value instanceof Short) {
            editor.putInt(key, ((Short) value).shortValue());
        } else if (value instanceof Byte) {
            editor.putInt(key, ((Byte) value).byteValue());
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value).longValue());
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value).floatValue());
        } else if (value instanceof Double) {
            floatValue = (float) ((Double) value).doubleValue();
            editor.putFloat(key, floatValue);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value).booleanValue());
        }
        return editor.commit();
    }

    public void putAll(Map<String, Object> values) {
        // Each entry commits on its own through putValue, and the results are ignored.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            putValue(entry.getKey(), entry.getValue());
        }
    }

    public boolean putAll(ContentValues values) {
        boolean res = true;
        if (this.prefs == null || values == null) {
            return false;
        }
        // Every entry is tried even after a failure, and a single failed commit makes the overall
        // result false.
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if (!putValue(entry.getKey(), entry.getValue())) {
                res = false;
            }
        }
        return res;
    }

    public ContentValues toContentValues() {
        float floatValue;
        if (this.prefs == null) {
            return null;
        }
        Map<String, ?> sharedPreference = this.prefs.getAll();
        if (sharedPreference == null) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        for (Map.Entry<String, ?> entry : sharedPreference.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof String) {
                contentValues.put(key, String.valueOf(value));
            } else if (!(value instanceof Integer) && !(value instanceof Short) && !(value instanceof Byte)) {
                if (value instanceof Long) {
                    contentValues.put(key, (Long) value);
                } else if (value instanceof Float) {
                    contentValues.put(key, (Float) value);
                } else if (value instanceof Double) {
                    floatValue = (float) ((Double) value).doubleValue();
                    contentValues.put(key, Float.valueOf(floatValue));
                } else if (value instanceof Boolean) {
                    contentValues.put(key, (Boolean) value);
                }
            } else {
                contentValues.put(key, (Integer) value);
            }
        }
        return contentValues;
    }
}
