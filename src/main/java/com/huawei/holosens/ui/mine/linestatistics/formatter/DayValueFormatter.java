/*
 * Formats the day indexes of one month for a chart axis and its tip; valid indexes run from 0 to
 * the number of days in the calendar's month minus 1.
 */
package com.huawei.holosens.ui.mine.linestatistics.formatter;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Calendar;
import java.util.Locale;

public class DayValueFormatter extends MyValueFormatter {
    public final Calendar calendar;

    public DayValueFormatter(Calendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public String getFormattedValue(float value) {
        // Example: the calendar is in a 31-day month with MONTH index 2, and value 4.9 truncates
        // to 4, giving "3-5".
        int number = (int) value;
        if (isOutOfRange(number)) {
            return "";
        }
        int month = calendar != null ? calendar.get(Calendar.MONTH) + 1 : CalendarDay.today().getMonth() + 1;
        return month + "-" + (number + 1);
    }

    @Override
    public int getCount() {
        // Without a calendar the count is 0, so every index is out of range and both methods
        // return an empty string.
        return calendar == null ? 0 : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public String getChartTip(float value) {
        int number = (int) value;
        if (isOutOfRange(number)) {
            return "";
        }
        // Value 4 gives "5 " followed by the day label, and that text is placed into the chart_tip
        // pattern.
        String result = String.format(Locale.ROOT, "%d ", number + 1) + ResUtils.getString(R.string.time_range_day);
        return String.format(Locale.ROOT, ResUtils.getString(R.string.chart_tip), result);
    }
}
