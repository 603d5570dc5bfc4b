/*
 * Plain JUnit tests with no Robolectric. JSON is parsed by Gson into the calendar and cancel-alarm
 * response types. They check which days MessageCalendar records as unread or without alarms for a
 * loaded month, and how CancelAlarmResp picks its error code.
 */
package com.huawei.holosens.ui.message.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;

import java.util.List;

/** The alarm list's month calendar: which days are unread or empty, and a cancel-alarm reply's error code. */
public class MessageCalendarTest {
    private static final Gson GSON = new Gson();

    @Test
    public void keepsUnreadAndEmptyDaysOfALoadedMonth() {
        MessageCalendar calendar = new MessageCalendar();
        // Month index 2 is the third month: the day strings "...-03-14" map to CalendarDay month
        // 2.
        MonthSpec march = new MonthSpec(2023, 2);
        assertFalse(calendar.isMonthLoaded(march));

        calendar.putMonthData(march, GSON.fromJson("{\"dates\":["
                + "{\"date\":\"2023-03-14\",\"has_alarm\":true,\"has_unread\":true},"
                + "{\"date\":\"2023-03-04\",\"has_alarm\":false,\"has_unread\":false}]}", MsgMonthCalendar.class));

        // The year and month overload answers as the MonthSpec form does.
        assertTrue(calendar.isMonthLoaded(2023, 2));
        assertTrue(calendar.unreadDays.get(calendar.monthKey(2023, 2)).contains(CalendarDay.from(2023, 2, 14)));
        assertTrue(calendar.nonAlarmDays.get(calendar.monthKey(2023, 2)).contains(CalendarDay.from(2023, 2, 4)));
        // The status list comes back sorted by day: the 4th, given second in the JSON, is first.
        List<CalendarDayWithStatus> days = calendar.getDayStatuses(2023, 2);
        assertEquals(2, days.size());
        assertEquals(4, days.get(0).getDay().getDay());
        assertTrue(days.get(1).hasUnread());

        // Null month data leaves that month unloaded.
        calendar.putMonthData(new MonthSpec(2023, 3), null);
        assertFalse(calendar.isMonthLoaded(2023, 3));
        // clearAll forgets every month, the one loaded above included.
        calendar.clearAll();
        assertFalse(calendar.isMonthLoaded(march));
    }

    @Test
    public void cancelAlarmErrorCodeIsTheFirstEntrysCode() {
        // The error code is the first cancel entry's code, "IVM.1"; the second entry's code is not
        // used.
        CancelAlarmResp failed = GSON.fromJson("{\"failed_num\":1,\"alarm_cancel\":["
                + "{\"result\":{\"code\":\"IVM.1\",\"msg\":\"x\"}},{\"result\":{\"code\":\"IVM.2\"}}]}", CancelAlarmResp.class);
        assertEquals("IVM.1", failed.getErrorCode());
        // An entry without a result, or no cancel list at all, both give an empty code instead of
        // null.
        assertEquals("", GSON.fromJson("{\"alarm_cancel\":[{}]}", CancelAlarmResp.class).getErrorCode());
        assertEquals("", GSON.fromJson("{}", CancelAlarmResp.class).getErrorCode());
    }
}
