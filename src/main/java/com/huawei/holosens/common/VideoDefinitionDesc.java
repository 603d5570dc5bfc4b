/*
 * Maps resolution keys such as 4K, 1080P and QCIF to localized display labels, icons and a clarity
 * level. The single enum instance builds two tables when it is first used: key to label, and key
 * to level, from 7 for 4K down to 1 for QCIF. Key lookups upper-case their input first, while
 * getDefinitionImage works on the display label instead.
 */
package com.huawei.holosens.common;

import android.text.TextUtils;

import com.huawei.holosens.App;
import com.huawei.holosens.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum VideoDefinitionDesc {
    INSTANCE;

    /**
     * 视频清晰度,显示文本
     */
    private Map<String, String> mDefinitionDescMap;

    /**
     * 视频清晰度等级
     */
    private Map<String, Integer> mDefinitionDescLevel;

    /**
     * Runs once, because INSTANCE is the only constant; the label strings are read from App
     * resources at that moment and kept.
     */
    VideoDefinitionDesc() {
        init();
    }

    private void init() {
        mDefinitionDescMap = new HashMap<>();
        // Keys are the upper-case names that getDefinitionDesc and getDefinitionLevel look up
        // after upper-casing their argument.
        mDefinitionDescMap.put(
                "4K",
                App.getInstance().getResources().getString(R.string.resolution_4k));
        mDefinitionDescMap.put(
                "2K",
                App.getInstance().getResources().getString(R.string.ultra_clear));
        mDefinitionDescMap.put(
                "1080P",
                App.getInstance().getResources().getString(R.string.full_hd_1080p));
        mDefinitionDescMap.put(
                "720P",
                App.getInstance().getResources().getString(R.string.hd_720p));
        mDefinitionDescMap.put(
                "D1",
                App.getInstance().getResources().getString(R.string.sd_d1));
        mDefinitionDescMap.put(
                "CIF",
                App.getInstance().getResources().getString(R.string.smooth_cif));
        mDefinitionDescMap.put(
                "QCIF",
                App.getInstance().getResources().getString(R.string.extremely_smooth_QCIF));

        // A higher number means clearer video; for example 1080P (5) ranks above D1 (3).
        mDefinitionDescLevel = new HashMap<>();
        mDefinitionDescLevel.put("4K", 7);
        mDefinitionDescLevel.put("2K", 6);
        mDefinitionDescLevel.put("1080P", 5);
        mDefinitionDescLevel.put("720P", 4);
        mDefinitionDescLevel.put("D1", 3);
        mDefinitionDescLevel.put("CIF", 2);
        mDefinitionDescLevel.put("QCIF", 1);
    }

    /**
     * 清晰度名称展示
     */
    public String getDefinitionDesc(String definition) {
        // Upper-casing with Locale.ROOT lets "1080p" find the "1080P" entry; an unknown key gives
        // null, and a null argument throws.
        return mDefinitionDescMap.get(definition.toUpperCase(Locale.ROOT));
    }

    /**
     * Expects the localized label as getDefinitionDesc returns it, not the raw key; for example
     * the 720P label gives the gq icon. Empty input, the auto labels and any unmatched text all
     * get the zd icon.
     */
    public int getDefinitionImage(String definition) {
        if (TextUtils.isEmpty(definition)) {
            return R.mipmap.icon_darkbg_clarity_zd;
        }

        if (definition.equals(App.getInstance().getResources().getString(R.string.resolution_4k))) {
            return R.mipmap.icon_darkbg_clarity_jq;
        } else if (definition.equals(
                App.getInstance().getResources().getString(R.string.ultra_clear))) {
            return R.mipmap.icon_darkbg_clarity_cq;
        } else if (definition.equals(
                App.getInstance().getResources().getString(R.string.full_hd_1080p))) {
            return R.mipmap.icon_darkbg_clarity_qgq;
        } else if (definition.equals(App.getInstance().getResources().getString(R.string.hd_720p))) {
            return R.mipmap.icon_darkbg_clarity_gq;
        } else if (definition.equals(App.getInstance().getResources().getString(R.string.sd_d1))) {
            return R.mipmap.icon_darkbg_clarity_bq;
        } else if (definition.equals(
                App.getInstance().getResources().getString(R.string.extremely_smooth_QCIF))) {
            return R.mipmap.icon_darkbg_clarity_jc;
        } else if (definition.equals(
                App.getInstance().getResources().getString(R.string.smooth_cif))) {
            return R.mipmap.icon_darkbg_clarity_lc;
        } else if (definition.equals(
                App.getInstance().getResources().getString(R.string.default_auto))) {
            // 自适应
            return R.mipmap.icon_darkbg_clarity_zd;
        } else if (definition.startsWith(App.getInstance().getResources().getString(R.string.auto_mode))) {
            // 自动
            return R.mipmap.icon_darkbg_clarity_zd;
        } else {
            // 自适应
            return R.mipmap.icon_darkbg_clarity_zd;
        }
    }

    /**
     * 清晰度等级
     *
     * @param definition 清晰度
     * @return 等级，未知时为-1
     */
    public int getDefinitionLevel(String definition) {
        String definitionTmp = definition;
        // Null becomes an empty string, which is not a key, so the method returns -1 instead of
        // throwing.
        if (definition == null) {
            definitionTmp = "";
        }

        // For example "d1" becomes "D1", which maps to level 3.
        definitionTmp = definitionTmp.toUpperCase(Locale.ROOT);
        if (!mDefinitionDescLevel.containsKey(definitionTmp)) {
            // 自适应
            return -1;
        }

        // containsKey has already ruled out a missing key; the null check only guards the
        // unboxing.
        Integer level = mDefinitionDescLevel.get(definitionTmp);
        return level != null ? level : -1;
    }
}
