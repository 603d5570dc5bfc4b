package com.huawei.secure.android.common.util;

/**
 * Stand-in for the maker's secure library hex helper (com.huawei.secure.android.common.util.HexUtil),
 * with the names its callers use: a() writes bytes as hex, b() reads hex back (null when the text
 * is empty or not hex).
 */
public final class HexUtil {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtil() {
    }

    public static String a(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(DIGITS[(b >> 4) & 15]).append(DIGITS[b & 15]);
        }
        return sb.toString();
    }

    public static byte[] b(String hex) {
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
