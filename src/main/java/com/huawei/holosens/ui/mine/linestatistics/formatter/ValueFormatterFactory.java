package com.huawei.holosens.ui.mine.linestatistics.formatter;

import java.util.Calendar;

/**
 * The x axis labels of a date dimension: hours of a day (5), days of a week (4), days of the
 * calendar's month (2), months of a year (1).
 */
public final class ValueFormatterFactory {
    private ValueFormatterFactory() {
    }

    public static MyValueFormatter create(int dateDimension, Calendar calendar) {
        switch (dateDimension) {
            case 5:
                return new HourValueFormatter();
            case 4:
                return new WeekValueFormatter();
            case 2:
                return new DayValueFormatter(calendar);
            case 1:
                return new MonthValueFormatter();
            default:
                throw new IllegalArgumentException("unknown date dimension " + dateDimension);
        }
    }
}
