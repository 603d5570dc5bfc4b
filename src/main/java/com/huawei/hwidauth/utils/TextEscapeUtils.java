package com.huawei.hwidauth.utils;

import android.text.TextUtils;

import java.util.Locale;

public class TextEscapeUtils {

    public static final char[] ESCAPE_EXEMPT_CHARS = new char[]{',', '.', '_'};

    /**
     * The table is indexed by char value: null means the char passes through, and non-null (its
     * lowercase hex) means it must be escaped.
     */
    public static final String[] ESCAPE_CACHE = new String[256];

    static {
        for (char c = 0; c < 255; c++) {
            if (!(c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z')) {
                // A space (0x20) stores "20", while letters and digits stay null.
                ESCAPE_CACHE[c] = toHex(c).intern();
            } else {
                ESCAPE_CACHE[c] = null;
            }
        }
    }

    /**
     * escapeCodePoint uses only whether this is null. Chars of 255 and above always get a non-null
     * hex string, so they are always escaped.
     */
    public static String getCachedEscape(char c) {
        if (c < 255) {
            return ESCAPE_CACHE[c];
        }
        return toHex(c);
    }

    /**
     * 转义字符串，为空时返回空字符串
     *
     * @param plaintext 明文
     * @return 转义后的字符串
     */
    public static String escapeIfNotEmpty(String plaintext) {
        if (TextUtils.isEmpty(plaintext)) {
            return "";
        }

        return escapeDefault(plaintext);
    }

    public static String escapeCodePoint(char[] exemptChars, Character c) {
        // Exempt chars are checked first, so ',' stays as it is even though its table entry is
        // non-null.
        if (containsChar(c, exemptChars)) {
            return c + "";
        }
        if (getCachedEscape(c) == null) {
            return c + "";
        }
        String hexStr = Integer.toHexString(c);
        String result;
        if (c < 256) {
            result = "\\x" + "00".substring(hexStr.length()) + hexStr.toUpperCase(Locale.getDefault());
        } else {
            result = "\\u" + "0000".substring(hexStr.length()) + hexStr.toUpperCase(Locale.getDefault());
        }
        return result;
    }

    public static String escapeChars(char[] exemptChars, String string) {
        // Apply cached escapings.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            result.append(escapeCodePoint(exemptChars, string.charAt(i)));
        }
        return result.toString();
    }

    public static boolean containsChar(char c, char[] chars) {
        for (char aChar : chars) {
            if (c == aChar) {
                return true;
            }
        }
        return false;
    }

    public static String toHex(char c) {
        return Integer.toHexString(c);
    }

    public static String escapeDefault(String string) {
        // Null in gives null out, whereas escapeIfNotEmpty maps both null and "" to "".
        if (string == null) {
            return null;
        }
        return escapeChars(ESCAPE_EXEMPT_CHARS, string);
    }

}
