/*
 * Caches the month calendars fetched for the message view, keyed by a year-month string. For each
 * month it keeps the days with unread alarms, the days with no alarm and an ordered set of day
 * statuses. putMonthData fills all three maps for a month, isMonthLoaded checks two of them and
 * getDayStatuses copies the ordered set out.
 */
package com.huawei.holosens.ui.message.data;

import com.huawei.holosens.utils.ArrayUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 月日历本地缓存
 */
public class MessageCalendar {
    public Map<String, Set<CalendarDay>> unreadDays;
    public Map<String, Set<CalendarDay>> nonAlarmDays;
    public Map<String, TreeSet<CalendarDayWithStatus>> dayStatuses;

    public MessageCalendar() {
        this.unreadDays = new HashMap<>();
        this.nonAlarmDays = new HashMap<>();
        this.dayStatuses = new HashMap<>();
    }

    /**
     * 清除所有缓存数据
     */
    public void clearAll() {
        this.unreadDays.clear();
        this.nonAlarmDays.clear();
        this.dayStatuses.clear();
    }

    public List<CalendarDayWithStatus> getDayStatuses(int year, int month) {
        String key = monthKey(year, month);
        TreeSet<CalendarDayWithStatus> treeSet = dayStatuses.get(key);
        // Returns a new list sorted by day, or an empty list when the month has no statuses;
        // changing the list does not affect the cache.
        return ArrayUtil.isCollectionEmpty(treeSet)
                ? new ArrayList<>()
                : new ArrayList<>(treeSet);
    }

    public boolean isMonthLoaded(int year, int month) {
        String key = monthKey(year, month);
        // A month counts as loaded once putMonthData has run for it with non-null data, even if
        // that data held no dates.
        return unreadDays.containsKey(key) && nonAlarmDays.containsKey(key);
    }

    public boolean isMonthLoaded(MonthSpec monthSpec) {
        return isMonthLoaded(monthSpec.getYear(), monthSpec.getMonth());
    }

    public final String monthKey(int year, int month) {
        // Year and month are joined as decimal text with no separator; with years of equal digit
        // count, months 1 and 11 still give keys of different length, so the keys stay distinct.
        return "" + year + month;
    }

    public void putMonthData(MonthSpec monthSpec, MsgMonthCalendar monthData) {
        // Null data returns before any map is touched, so the month stays unloaded.
        if (monthData == null) {
            return;
        }
        String key = monthKey(monthSpec.getYear(), monthSpec.getMonth());
        Set<CalendarDay> unreadCalendarDays;
        Set<CalendarDay> nonAlarmCalendarDays;
        TreeSet<CalendarDayWithStatus> statuses;
        if ((unreadCalendarDays = unreadDays.get(key)) == null) {
            unreadCalendarDays = new HashSet<>();
            unreadDays.put(key, unreadCalendarDays);
        }
        if ((nonAlarmCalendarDays = nonAlarmDays.get(key)) == null) {
            nonAlarmCalendarDays = new HashSet<>();
            nonAlarmDays.put(key, nonAlarmCalendarDays);
        }
        if ((statuses = dayStatuses.get(key)) == null) {
            statuses = new TreeSet<>();
            dayStatuses.put(key, statuses);
        }

        for (MsgDate date : monthData.getDates()) {
            String dateStr = date.getDate();
            // The day of month comes from the last two characters of the date string, e.g. a
            // string ending in "07" gives 7.
            String dateSuffix = dateStr.substring(dateStr.length() - 2);
            int dateInt = Integer.parseInt(dateSuffix);
            // Existing sets for the month are reused, so repeated puts accumulate; the TreeSet
            // keeps the first status stored for a day and ignores later ones for the same day.
            statuses.add(
                    new CalendarDayWithStatus(
                            CalendarDay.from(
                                    monthSpec.getYear(), monthSpec.getMonth(), dateInt),
                            false,
                            date.getHasUnread(),
                            date.getHasAlarm()));
            if (date.getHasUnread()) {
                unreadCalendarDays.add(
                        CalendarDay.from(monthSpec.getYear(), monthSpec.getMonth(), dateInt));
            }
            if (!date.getHasAlarm()) {
                nonAlarmCalendarDays.add(
                        CalendarDay.from(monthSpec.getYear(), monthSpec.getMonth(), dateInt));
            }
        }
    }
}
