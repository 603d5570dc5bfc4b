/*
 * Stand-in for TinyPinyin (com.github.promeg.pinyinhelper), which no registry serves. Turns Chinese
 * text into upper-case pinyin without tones (e.g. "中国" -> "ZHONG GUO" with separator " "), the
 * letters that the app sorts names by. Readings come from ICU's Han-Latin transliteration, which the
 * Android runtime carries; words of the configured dictionaries (longest match first) take the
 * readings those give.
 */
package com.github.promeg.pinyinhelper;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Pinyin {
    private static volatile Map<String, String[]> words = new LinkedHashMap<>();
    private static volatile int longestWord;
    private static Transliterator hanLatin;

    private Pinyin() {
    }

    /** Starts a configuration; hand it to init(). */
    public static Config newConfig() {
        return new Config();
    }

    /** Uses the dictionaries of the configuration (null: none). */
    public static void init(Config config) {
        Map<String, String[]> merged = new LinkedHashMap<>();
        int longest = 0;
        if (config != null) {
            for (PinyinDict dict : config.dicts) {
                for (Map.Entry<String, String[]> e : dict.mapping().entrySet()) {
                    merged.put(e.getKey(), e.getValue());
                    longest = Math.max(longest, e.getKey().length());
                }
            }
        }
        words = merged;
        longestWord = longest;
    }

    /** True for a CJK ideograph. */
    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN && Character.isIdeographic(c);
    }

    /** The upper-case pinyin of a Chinese character; any other character as it is. */
    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        String latin;
        synchronized (Pinyin.class) {
            if (hanLatin == null) {
                hanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            latin = hanLatin.transliterate(String.valueOf(c));
        }
        return latin.trim().toUpperCase(Locale.ROOT);
    }

    /**
     * The text with each Chinese character replaced by its pinyin, the pieces joined by separator;
     * other characters are kept, each as its own piece.
     */
    public static String toPinyin(String text, String separator) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        Map<String, String[]> dict = words;
        List<String> pieces = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            int matched = 0;
            for (int len = Math.min(longestWord, text.length() - i); len >= 2 && matched == 0; len--) {
                String[] readings = dict.get(text.substring(i, i + len));
                if (readings != null && readings.length == len) {
                    for (String r : readings) pieces.add(r);
                    matched = len;
                }
            }
            if (matched == 0) {
                pieces.add(toPinyin(text.charAt(i)));
                matched = 1;
            }
            i += matched;
        }
        return String.join(separator, pieces);
    }

    /** Dictionaries to use. */
    public static final class Config {
        private final List<PinyinDict> dicts = new ArrayList<>();

        private Config() {
        }

        public Config with(PinyinDict dict) {
            if (dict != null) dicts.add(dict);
            return this;
        }
    }
}
