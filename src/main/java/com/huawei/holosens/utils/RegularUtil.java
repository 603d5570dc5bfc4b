/*
 * Validates user input with regular expressions. Every check goes through isMatch, which compiles
 * the pattern on each call and looks for it anywhere in the text, so only patterns anchored with ^
 * and $ test the whole input. Null input fails every check. Many public methods are aliases that
 * forward to one shared rule: the name checks to NAME, and the password checks to checkPassword.
 */
package com.huawei.holosens.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types: phone numbers, e-mail addresses, passwords and names.
 */
public class RegularUtil {
    /**
     * Eleven digits, the first 1 and the second 3 to 9, e.g. "13812345678".
     */
    private static final String PHONE = "^1[3-9]\\d{9}$";
    private static final String EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
    /**
     * Not anchored, so one such character anywhere in the text is enough.
     */
    private static final String CHINESE = "[\\u4e00-\\u9fa5]";
    private static final String NAME = "^[\\u4e00-\\u9fa5a-zA-Z0-9 \\-_]+$";
    /**
     * Also allows full-width parentheses and comma, and caps the length at 20 characters.
     */
    private static final String GROUP_NAME = "^[\\u4e00-\\u9fa5a-zA-Z0-9\\-_\\uff08\\uff09(),.\\uff0c ]{1,20}$";
    private static final String VOICE_TEXT = "^[\\u4e00-\\u9fa5a-zA-Z0-9\\s,.!?\\uff0c\\u3002\\uff01\\uff1f\\u3001]+$";
    private static final String GB_USERNAME = "^[a-zA-Z0-9]{1,32}$";
    private static final int PASSWORD_MIN = 8;
    private static final int PASSWORD_MAX = 32;

    private RegularUtil() {
    }

    /**
     * Whether the regex is found in the text.
     */
    public static boolean isMatch(String regex, CharSequence text) {
        // Uses find() rather than matches(), so "abc" is found in "xabcx"; the anchors in a
        // pattern decide whether the whole text must fit.
        return text != null && Pattern.compile(regex).matcher(text).find();
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    public static boolean isPhoneNumber(CharSequence text) {
        return isMatch(PHONE, text);
    }

    public static boolean isEmailAddress(CharSequence text) {
        return isMatch(EMAIL, text);
    }

    public static boolean isPhoneOrEmail(CharSequence text) {
        return isPhoneNumber(text) || isEmailAddress(text);
    }

    public static boolean containsChinese(CharSequence text) {
        return isMatch(CHINESE, text);
    }

    /**
     * A password: 8 to 32 characters, at least two of digits, lower case, upper case and other
     * characters, no spaces, and not the account spelled forwards or backwards.
     */
    public static boolean checkPassword(String account, CharSequence password) {
        if (password == null || password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            return false;
        }
        String text = password.toString();
        if (text.contains(" ")) {
            return false;
        }
        // The password is compared with the account both as given and reversed, so for account
        // "abc12345" both "abc12345" and "54321cba" are refused. An empty account skips this step.
        if (!TextUtils.isEmpty(account)
            && (text.equals(account) || text.equals(new StringBuilder(account).reverse().toString()))) {
            return false;
        }
        int kinds = 0;
        // Counts how many character classes are present: "abcdefgh" has one kind and fails, while
        // "abcdefg1" has two and passes.
        for (String kind : new String[] {"\\d", "[a-z]", "[A-Z]", "[^a-zA-Z\\d]"}) {
            if (isMatch(kind, text)) {
                kinds++;
            }
        }
        return kinds >= 2;
    }

    public static boolean isPasswordValid(String account, CharSequence password) {
        return checkPassword(account, password);
    }

    public static boolean isValidPassword(String account, CharSequence password) {
        return checkPassword(account, password);
    }

    public static boolean isValidPassword(CharSequence password) {
        // Passes an empty account, so the account comparison is skipped.
        return checkPassword("", password);
    }

    public static boolean isValidName(CharSequence name) {
        return isMatch(NAME, name);
    }

    public static boolean isValidOrgName(CharSequence name) {
        return isValidName(name);
    }

    public static boolean isValidUserName(CharSequence name) {
        return isValidName(name);
    }

    public static boolean isValidVoiceName(CharSequence name) {
        return isValidName(name);
    }

    public static boolean isValidGroupName(CharSequence name) {
        return isMatch(GROUP_NAME, name);
    }

    public static boolean isValidVoiceText(CharSequence text) {
        return isMatch(VOICE_TEXT, text);
    }

    /**
     * A GB/T 28181 SIP user name: letters and digits.
     */
    public static boolean isValidUsername(CharSequence name) {
        return isMatch(GB_USERNAME, name);
    }
}
