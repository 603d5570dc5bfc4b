package com.huawei.holosens.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Start and end days of the current week (Monday to Sunday), month and year, for the statistics
 * screens' "this week / this month / this year" ranges. Each date is that day at 00:00.
 */
public class CalendarUtils {

    private static Calendar today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Date getWeekStart() {
        Calendar calendar = today();
        // Days since Monday: Sunday counts as the seventh day of the week.
        int sinceMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -sinceMonday);
        return calendar.getTime();
    }

    public static Date getWeekEnd() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getWeekStart());
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return calendar.getTime();
    }

    public static Date getMonthStart() {
        Calendar calendar = today();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static Date getMonthEnd() {
        Calendar calendar = today();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    public static Date getCurrentYearStart() {
        return getDate(today().get(Calendar.YEAR), 0);
    }

    /**
     * The first day of a month, the month counted from 0 as java.util.Calendar does.
     */
    public static Date getDate(int year, int month) {
        Calendar calendar = today();
        calendar.set(year, month, 1);
        return calendar.getTime();
    }
}
