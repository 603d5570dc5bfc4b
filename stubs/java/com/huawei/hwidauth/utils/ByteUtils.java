package com.huawei.hwidauth.utils;

import com.huawei.secure.android.common.util.HexUtil;

/**
 * Stand-in for the ID sign-in SDK's byte helper (com.huawei.hwidauth.utils.ByteUtils): bytes
 * written as hex text.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static String bytesToString(byte[] bytes) {
        return HexUtil.a(bytes);
    }
}
