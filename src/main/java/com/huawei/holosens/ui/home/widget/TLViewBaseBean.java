/*
 * Builds a fixed, read-only list of preset entries. Each entry holds a pixel size, an interval and
 * a level. They are taken from the rows of presets in their listed order.
 */
package com.huawei.holosens.ui.home.widget;

import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class TLViewBaseBean {
    /**
     * Each row is size in dp, interval and level. createPresets multiplies the interval by 60.
     */
    private final static int[][] presets = {
            // size(dp), interval, level
            {30, 60, 2},
            {10, 10, 6},
            {20, 10, 3},
            {20, 5, 2},
            {8, 1, 10},
            {16, 1, 5},
            {32, 1, 5},
            {48, 1, 0},
            {64, 1, 0}
    };
    private final double size;
    private final int interval;
    private final int level;

    public TLViewBaseBean(double size, int interval, int level) {
        this.size = size;
        this.interval = interval;
        this.level = level;
    }

    static List<TLViewBaseBean> createPresets() {
        List<TLViewBaseBean> viewBaseBeans = new ArrayList<>();
        for (int[] preset : presets) {
            // Size is converted from one dp less than listed. For example, {30, 60, 2} becomes
            // size dpToPx(29), interval 3600, level 2.
            viewBaseBeans.add(new TLViewBaseBean(ScreenUtils.dpToPx(preset[0] - 1), preset[1] * 60, preset[2]));
        }
        return Collections.unmodifiableList(viewBaseBeans);
    }

    public int getLevel() {
        return level;
    }

    public double getSize() {
        return size;
    }

    public int getInterval() {
        return interval;
    }
}
