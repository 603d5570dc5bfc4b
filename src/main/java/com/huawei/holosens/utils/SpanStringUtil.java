package com.huawei.holosens.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Marks a keyword or a part of a text: as coloured spans for a TextView, or as HTML font tags for
 * texts that go through Html.fromHtml. Search keywords match whatever their case.
 */
public class SpanStringUtil {
    private static final String HIGHLIGHT_COLOR = "#129BFF";

    private SpanStringUtil() {
    }

    /** The text with each occurrence of the keyword coloured. */
    public static SpannableString highlightKeyword(String keyword, String text, String color) {
        return colorAll(keyword, text, Color.parseColor(color), true);
    }

    public static SpannableString matchSearchText(String keyword, String text, String color) {
        return highlightKeyword(keyword, text, color);
    }

    public static SpannableString getHighlightSpannable(String keyword, String text, String color) {
        return highlightKeyword(keyword, text, color);
    }

    public static SpannableString getHighlightSpan(String keyword, String text, String color) {
        return highlightKeyword(keyword, text, color);
    }

    /** The whole text with each occurrence of the part coloured. */
    public static SpannableString getColoredSpan(String part, String whole, int color) {
        return colorAll(part, whole, color, false);
    }

    public static SpannableString highlight(String part, String whole, int color) {
        return getColoredSpan(part, whole, color);
    }

    /** The whole text with each occurrence of the part in a colour resource. */
    public static SpannableString highStr(Context context, String whole, String part, int colorRes) {
        return getColoredSpan(part, whole, context.getResources().getColor(colorRes));
    }

    /** The text as HTML, each occurrence of the keyword in a font tag of the highlight colour. */
    public static String getHighlightHtml(String keyword, String text) {
        return matchWords(keyword, new StringBuilder(), text).toString();
    }

    public static StringBuilder highlightKeyword(String keyword, String text) {
        return matchWords(keyword, new StringBuilder(), text);
    }

    public static String getHighlightText(String keyword, String text) {
        return getHighlightHtml(keyword, text);
    }

    /** Appends the text to the builder as HTML, the keyword's occurrences in font tags. */
    public static StringBuilder matchWords(String keyword, StringBuilder builder, String text) {
        if (text == null) {
            return builder;
        }
        if (TextUtils.isEmpty(keyword)) {
            return builder.append(text);
        }
        String lower = text.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        int from = 0;
        int at = lower.indexOf(key);
        while (at >= 0) {
            builder.append(text, from, at).append("<font color=\"").append(HIGHLIGHT_COLOR).append("\">")
                    .append(text, at, at + key.length()).append("</font>");
            from = at + key.length();
            at = lower.indexOf(key, from);
        }
        return builder.append(text, from, text.length());
    }

    private static SpannableString colorAll(String part, String whole, int color, boolean ignoreCase) {
        String text = whole == null ? "" : whole;
        SpannableString span = new SpannableString(text);
        if (TextUtils.isEmpty(part)) {
            return span;
        }
        String source = ignoreCase ? text.toLowerCase(Locale.ROOT) : text;
        String key = ignoreCase ? part.toLowerCase(Locale.ROOT) : part;
        int at = source.indexOf(key);
        while (at >= 0) {
            span.setSpan(new ForegroundColorSpan(color), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            at = source.indexOf(key, at + key.length());
        }
        return span;
    }
}
