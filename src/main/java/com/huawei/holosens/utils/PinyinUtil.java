package com.huawei.holosens.utils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.regex.Pattern;

/**
 * Pinyin of names, used to sort and index lists. A sort text may carry its own reading in the form
 * "#reading#text" (for a character read more than one way): its initial and pinyin then come from
 * the reading.
 */
public final class PinyinUtil {
    private static final Pattern LETTER_START = Pattern.compile("^[a-zA-Z].*");

    private static final Pattern CUSTOM_READING = Pattern.compile("^#[a-zA-Z]+#.+");

    private PinyinUtil() {
    }

    /**
     * The text with each Chinese character replaced by its upper-case pinyin, other characters kept;
     * null gives "".
     */
    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        return Pinyin.toPinyin(text, "");
    }

    public static boolean startsWithLetter(String text) {
        return text != null && LETTER_START.matcher(text).matches();
    }

    public static boolean hasCustomInitial(String text) {
        return text != null && CUSTOM_READING.matcher(text).matches();
    }

    /**
     * The first letter of the reading of a "#reading#text" value.
     */
    public static String getCustomInitial(String text) {
        return text.substring(1, 2);
    }

    /**
     * The reading of a "#reading#text" value followed by the rest of the text.
     */
    public static String getCustomPinyin(String text) {
        int end = text.indexOf('#', 1);
        return text.substring(1, end) + text.substring(end + 1);
    }
}
