package com.huawei.secure.android.common.intent;

import android.os.Bundle;

/**
 * Stand-in for the maker's secure bundle wrapper
 * (com.huawei.secure.android.common.intent.SafeBundle): reads a bundle that may be null or
 * unreadable without throwing. getString reads a string, or "" when there is none.
 */
public class SafeBundle {
    private final Bundle bundle;

    public SafeBundle(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getString(String key) {
        try {
            String value = bundle.getString(key);
            return value == null ? "" : value;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
