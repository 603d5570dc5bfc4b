/*
 * Maps an hour index on the chart's x-axis to a label from a resource array, and puts the same
 * label into the chart_tip text. Indexes outside the array give an empty string.
 */
package com.huawei.holosens.ui.mine.linestatistics.formatter;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.StringUtils;

/**
 * 小时折线图横轴描述
 *
 */
public class HourValueFormatter extends MyValueFormatter {
    public final String[] hourLabels = App.getContext().getResources().getStringArray(R.array.chart_x_axis_hours);

    @Override
    public String getFormattedValue(float value) {
        // The value is truncated, so 3.8 reads the label at index 3.
        int number = (int) value;
        if (isOutOfRange(number)) {
            return "";
        }
        return hourLabels[number];
    }

    @Override
    public int getCount() {
        return hourLabels == null ? 0 : hourLabels.length;
    }

    @Override
    public String getChartTip(float value) {
        int number = (int) value;
        if (isOutOfRange(number)) {
            return "";
        }
        return StringUtils.getString(R.string.chart_tip, hourLabels[number]);
    }

    @Override
    public boolean isOutOfRange(int index) {
        return !ArrayUtil.isValidArrayIndex(hourLabels, index);
    }
}
