/*
 * Stand-in for TinyPinyin's Chinese city lexicon (com.github.promeg.tinypinyin.lexicons.android.cncity),
 * which no registry serves: the place names whose characters read otherwise than usual.
 */
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import com.github.promeg.pinyinhelper.PinyinDict;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CnCityDict implements PinyinDict {
    private static volatile CnCityDict instance;
    private final Map<String, String[]> mapping;

    private CnCityDict() {
        Map<String, String[]> m = new LinkedHashMap<>();
        put(m, "重庆", "CHONG QING");
        put(m, "长沙", "CHANG SHA");
        put(m, "长春", "CHANG CHUN");
        put(m, "长治", "CHANG ZHI");
        put(m, "厦门", "XIA MEN");
        put(m, "蚌埠", "BENG BU");
        put(m, "六安", "LU AN");
        put(m, "丽水", "LI SHUI");
        put(m, "丽江", "LI JIANG");
        put(m, "乐山", "LE SHAN");
        put(m, "大理", "DA LI");
        put(m, "朝阳", "CHAO YANG");
        put(m, "番禺", "PAN YU");
        put(m, "东莞", "DONG GUAN");
        put(m, "亳州", "BO ZHOU");
        put(m, "单县", "SHAN XIAN");
        put(m, "莘县", "SHEN XIAN");
        put(m, "铅山", "YAN SHAN");
        put(m, "台州", "TAI ZHOU");
        put(m, "天台", "TIAN TAI");
        put(m, "菏泽", "HE ZE");
        put(m, "黄陂", "HUANG PI");
        put(m, "尉氏", "WEI SHI");
        put(m, "洪洞", "HONG TONG");
        mapping = Collections.unmodifiableMap(m);
    }

    private static void put(Map<String, String[]> m, String word, String pinyin) {
        m.put(word, pinyin.split(" "));
    }

    /**
     * Ignores the context and gives only the fixed words built above, not the larger place-name
     * list that TinyPinyin's city lexicon reads.
     */
    public static CnCityDict getInstance(Context context) {
        if (instance == null) {
            synchronized (CnCityDict.class) {
                if (instance == null) instance = new CnCityDict();
            }
        }
        return instance;
    }

    @Override
    public Map<String, String[]> mapping() {
        return mapping;
    }
}
