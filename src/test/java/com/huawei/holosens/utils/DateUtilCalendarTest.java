/*
 * Converts a Java Calendar to the calendar view's day type and back, checking that year, month and
 * day survive both ways, that the month is 12 on the view's side but DECEMBER on Java's, and that
 * the time of day is not carried.
 */
package com.huawei.holosens.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The message calendar hands days to the calendar view (month 1..12) and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateUtilCalendarTest {
    @Test
    public void dayKeepsItsDateBothWays() {
        Calendar picked = Calendar.getInstance();
        // 15:20 is set so that the zero hour asserted on the way back shows the conversion keeps
        // only the date.
        picked.set(2023, Calendar.DECEMBER, 31, 15, 20);
        com.haibin.calendarview.Calendar day = DateUtil.toHaibinCalendar(picked);
        assertEquals(2023, day.getYear());
        assertEquals(12, day.getMonth());
        assertEquals(31, day.getDay());

        Calendar back = DateUtil.toJavaCalendar(day);
        assertEquals(2023, back.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, back.get(Calendar.MONTH));
        assertEquals(31, back.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, back.get(Calendar.HOUR_OF_DAY));
    }
}
