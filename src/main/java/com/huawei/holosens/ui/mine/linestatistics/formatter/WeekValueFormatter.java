/*
 * Labels the week indexes on a chart axis from a resource array, shifted by one label, and builds
 * a week tip from that label; indexes outside the array give an empty string.
 */
package com.huawei.holosens.ui.mine.linestatistics.formatter;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;

import java.util.Locale;

/**
 * 周折线图横轴描述
 *
 */
public class WeekValueFormatter extends MyValueFormatter {
    public final String[] weekLabels;

    public WeekValueFormatter() {
        weekLabels = App.getContext().getResources().getStringArray(R.array.array_calendar_week);
    }
    @Override
    public String getFormattedValue(float value) {
        int number = (int) value;
        if (isOutOfRange(number)) {
            return "";
        }
        // Index i shows label i+1, and the last index wraps: with n labels, index n-1 shows label
        // 0.
        return weekLabels[(number + 1) % weekLabels.length];
    }

    @Override
    public int getCount() {
        return weekLabels == null ? 0 : weekLabels.length;
    }

    @Override
    public String getChartTip(float value) {
        int number = (int) value;
        if (isOutOfRange(number)) {
            return "";
        }
        // The week range text and the shifted label, joined by a space, go into the chart_tip
        // pattern.
        String result = String.format(Locale.ROOT, ResUtils.getString(R.string.time_range_week) + " %s", getFormattedValue(value));
        return String.format(Locale.ROOT, ResUtils.getString(R.string.chart_tip), result);
    }
}
