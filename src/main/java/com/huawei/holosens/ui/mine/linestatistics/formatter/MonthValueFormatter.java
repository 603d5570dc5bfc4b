/*
 * Maps a month index on the chart's x-axis to a label from a resource array, and puts the same
 * label into the chart_tip text. Indexes outside the array give an empty string.
 */
package com.huawei.holosens.ui.mine.linestatistics.formatter;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.StringUtils;

/**
 * 月折线图横轴描述
 *
 */
public class MonthValueFormatter extends MyValueFormatter {
    public final String[] monthLabels = App.getContext().getResources().getStringArray(R.array.array_calendar_month);

    @Override
    public String getFormattedValue(float value) {
        // The value is truncated, so 0.9 reads the first label.
        int number = (int) value;
        if (isOutOfRange(number)) {
            return "";
        }
        return monthLabels[number];
    }

    @Override
    public int getCount() {
        return monthLabels == null ? 0 : monthLabels.length;
    }

    @Override
    public String getChartTip(float value) {
        int number = (int) value;
        if (isOutOfRange(number)) {
            return "";
        }
        return StringUtils.getString(R.string.chart_tip, monthLabels[number]);
    }

    @Override
    public boolean isOutOfRange(int index) {
        return !ArrayUtil.isValidArrayIndex(monthLabels, index);
    }
}
