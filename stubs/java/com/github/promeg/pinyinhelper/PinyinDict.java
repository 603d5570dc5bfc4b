/*
 * Stand-in for TinyPinyin (com.github.promeg.pinyinhelper), which no registry serves: a dictionary of
 * words whose reading differs from their characters' usual readings.
 */
package com.github.promeg.pinyinhelper;

import java.util.Map;

public interface PinyinDict {
    /** Each word mapped to its pinyin, one upper-case syllable per character. */
    Map<String, String[]> mapping();
}
