/*
 * Turns a zero-based day index into a one-based day number followed by a day suffix, for a chart
 * bubble.
 */
package com.huawei.holosens.ui.mine.linestatistics.formatter;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.huawei.holosens.App;
import com.huawei.holosens.R;

/**
 * 折线图显示小气泡日期名称格式化类
 */
public class DayValuePopFormat extends ValueFormatter {
    public String suffix = App.getContext().getResources().getString(R.string.chat_day);

    @Override
    public String getFormattedValue(float value) {
        // Adds 1 before truncating, so 4.7 gives 5 plus the suffix.
        return (int) (value + 1) + suffix;
    }
}
