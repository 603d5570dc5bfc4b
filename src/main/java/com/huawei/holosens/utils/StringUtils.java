/*
 * String helpers that return an empty value or a given default instead of throwing on null or bad
 * input. They cover emptiness and blank checks, integer parsing, access by split or substring,
 * JSON detection, price formatting and resource strings with arguments. Many public methods are
 * aliases of one implementation, so changing nullToEmpty, parseInt, safeSubstring or getString
 * changes every alias too. toSearchKeyword prepares a user keyword for the DAOs' LIKE queries so
 * that its characters match literally.
 */
package com.huawei.holosens.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Null-safe string helpers, resource texts with their arguments, and the search keyword that the
 * DAOs' LIKE '%'||:keyword||'%' ESCAPE '/' queries take.
 */
public class StringUtils {
    private StringUtils() {
    }

    /**
     * The installed package's name, version name and version code, one per line.
     */
    public static String buildPackageInfos(String packageName) {
        // Each part ends in ";" and a line break, so the text reads package, version_name,
        // version_code one per line. A package that is not installed gets "not installed" in place
        // of the versions.
        StringBuilder builder = new StringBuilder("package=").append(packageName);
        try {
            PackageInfo info = AppContext.get().getPackageManager().getPackageInfo(packageName, 0);
            builder.append(";\nversion_name=").append(info.versionName);
            builder.append(";\nversion_code=").append(info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            builder.append(";\nnot installed");
        }
        return builder.toString();
    }

    public static boolean isEmpty(String text) {
        // Only null and "" count as empty; "  " does not (see isBlank).
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyString(String text) {
        return isEmpty(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }

    public static boolean isEqual(String first, String second) {
        return TextUtils.equals(first, second);
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String emptyIfNull(String text) {
        return nullToEmpty(text);
    }

    public static String getNotNullString(String text) {
        return nullToEmpty(text);
    }

    public static String orEmpty(String text) {
        return nullToEmpty(text);
    }

    public static String safeString(String text) {
        return nullToEmpty(text);
    }

    /** Trimmed, and "" for null. */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }

    public static int parseInt(String text, int defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            // Trims first, so " 42 " gives 42. "4.2" or a number beyond int range throws
            // NumberFormatException and yields the default.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int parseIntOrDefault(String text, int defValue) {
        return parseInt(text, defValue);
    }

    public static int toInt(String text, int defValue) {
        return parseInt(text, defValue);
    }

    public static int parseIntOrDefault(String[] parts, int index, int defValue) {
        // A null array or an index outside it gives the default instead of an exception.
        if (parts == null || index < 0 || index >= parts.length) {
            return defValue;
        }
        return parseInt(parts[index], defValue);
    }

    public static int parseIntAt(String[] parts, int index, int defValue) {
        return parseIntOrDefault(parts, index, defValue);
    }

    public static int getIntOrDefault(String[] parts, int index, int defValue) {
        return parseIntOrDefault(parts, index, defValue);
    }

    /** The part at index of text split by regex, or "" when there is none. */
    public static String getSplitPart(String text, String regex, int index) {
        if (text == null) {
            return "";
        }
        // split takes a regular expression and drops trailing empty parts, so "a,b," split by ","
        // gives two parts and index 2 gives "". A dot must be escaped as "\\.", or every part is
        // empty and the result is "".
        String[] parts = text.split(regex);
        return index >= 0 && index < parts.length ? parts[index] : "";
    }

    public static String getSplitItem(String text, String regex, int index) {
        return getSplitPart(text, regex, index);
    }

    public static String splitAndGet(String text, String regex, int index) {
        return getSplitPart(text, regex, index);
    }

    public static String safeSubstring(String text, int begin, String defValue) {
        // A begin equal to the length is allowed and gives "".
        if (text == null || begin < 0 || begin > text.length()) {
            return defValue;
        }
        return text.substring(begin);
    }

    public static String safeSubstring(String text, int begin, int end, String defValue) {
        // Out-of-range or reversed bounds give the default, and a begin equal to end gives "".
        if (text == null || begin < 0 || end > text.length() || begin > end) {
            return defValue;
        }
        return text.substring(begin, end);
    }

    public static String safeSubstringRange(String text, int begin, int end, String defValue) {
        return safeSubstring(text, begin, end, defValue);
    }

    public static String substring(String text, int begin, int end, String defValue) {
        return safeSubstring(text, begin, end, defValue);
    }

    public static boolean isJsonString(String text) {
        if (isBlank(text)) {
            return false;
        }
        try {
            // A leading "[" after trimming selects the array parser, and anything else the object
            // parser. A bare number or quoted string fits neither parser, so it is refused.
            if (text.trim().startsWith("[")) {
                new JSONArray(text);
            } else {
                new JSONObject(text);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** The keyword with the LIKE wildcards and the escape character escaped by '/'. */
    public static String toSearchKeyword(String keyword) {
        if (keyword == null) {
            return "";
        }
        // The escape character is doubled first, since doubling it later would also double the
        // slashes added for the wildcards. For example, "50%_a/b" becomes "50/%/_a//b".
        return keyword.replace("/", "//").replace("%", "/%").replace("_", "/_");
    }

    public static String formatSearchKeyword(String keyword) {
        return toSearchKeyword(keyword);
    }

    /** A price in yuan with two decimals, such as "12.50"; the text itself if it is no number. */
    public static String formatPrice(String price) {
        if (isBlank(price)) {
            return "";
        }
        try {
            // Rounds half up to two places: "12.5" gives "12.50" and "12.345" gives "12.35". Text
            // that is not a number throws NumberFormatException and is returned unchanged.
            return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    public static String format(String format, Object... args) {
        // Locale.ROOT keeps digits and the decimal point the same whatever the device language;
        // the resource formatting below follows the app's configured locale instead.
        return String.format(Locale.ROOT, format, args);
    }

    public static String format(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getString(int resId, Object... args) {
        return AppContext.get().getString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String formatResString(int resId, Object... args) {
        return getString(resId, args);
    }
}
