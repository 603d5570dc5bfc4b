/*
 * Base for the axis formatters: each subclass gives a label count and a tip text, and the shared
 * range check accepts indexes 0 to count minus 1.
 */
package com.huawei.holosens.ui.mine.linestatistics.formatter;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * 折线统计横坐标格式化类构造
 *
 */
public abstract class MyValueFormatter extends ValueFormatter {
    /**
     * 判断索引是否越界
     */
    public boolean isOutOfRange(int index) {
        // A count of 0 puts every index out of range.
        return index < 0 || index >= getCount();
    }

    public abstract int getCount();

    public abstract String getChartTip(float value);
}
