package com.huawei.secure.android.common.util;

import android.util.Base64;

/**
 * Stand-in for the maker's secure library Base64 helper
 * (com.huawei.secure.android.common.util.SafeBase64): android.util.Base64 that answers null
 * instead of throwing on bad input.
 */
public final class SafeBase64 {
    private SafeBase64() {
    }

    public static byte[] decode(String text, int flags) {
        try {
            return Base64.decode(text, flags);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String encodeToString(byte[] bytes, int flags) {
        return Base64.encodeToString(bytes, flags);
    }
}
