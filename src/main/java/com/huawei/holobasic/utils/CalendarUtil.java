package com.huawei.holobasic.utils;

import java.util.Calendar;

public class CalendarUtil {
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private CalendarUtil() {
    }

    /**
     * Today's day of the week, as shown beside the date on the "my" page.
     */
    public static String getWeek() {
        return WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }
}
