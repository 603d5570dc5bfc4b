/*
 * Turns an x value into a time label, depending on the chart type passed to the constructor. Only
 * that type's string array is loaded from resources, and the other arrays stay null. For type 2
 * the label is built from the month field, which must be set with setMonth before formatting.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.content.Context;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ArrayUtil;

/**
 * 热点图横坐标时间格式化
 */
public class XAxisTimeValueFormatter extends ValueFormatter {

    public final int type;
    public String[] hours;
    public String[] weekDays;
    public String[] months;
    public int month = 1;
    public Context context;

    /**
     * @param type 热点图类型
     */
    public XAxisTimeValueFormatter(int type, @NonNull Context context) {
        this.type = type;
        this.context = context;
        if (type == 5) {
            hours = context.getResources().getStringArray(R.array.chart_x_axis_hours);
        }
        if (type == 4) {
            weekDays = this.context.getResources().getStringArray(R.array.chart_x_axis_week_days);
        }
        if (type == 1) {
            months = this.context.getResources().getStringArray(R.array.array_calendar_month);
        }
    }

    @Override
    public String getFormattedValue(float value) {
        String time;
        // The float is rounded to an index, so 2.6 becomes 3. Types 5, 4 and 1 look the index up
        // in their array. When ArrayUtil.isValidArrayIndex rejects it, or the type matches no
        // branch, the fallback returns v + 1. Type 2 gives month-day: month 3 with v 4 gives
        // "3-5".
        int v = Math.round(value);
        if (type == 5 && ArrayUtil.isValidArrayIndex(hours, v)) {
            time = hours[v];
        } else if (type == 4 && ArrayUtil.isValidArrayIndex(weekDays,
                v)) {
            time = weekDays[v];
        } else if (type == 2) {
            time = month + "-" + (v + 1);
        } else if (type == 1 && ArrayUtil.isValidArrayIndex(months, v)) {
            time = months[v];
        } else {
            time = (v + 1) + "";
        }
        return time;
    }

    public int getType() {
        return type;
    }

    /**
     * @param month 设置当前Month
     */
    public void setMonth(int month) {
        this.month = month;
    }
}
