/*
 * Wraps a calendar day with selected, has-alarm and has-unread flags so that days can be sorted
 * and deduplicated in collections. Ordering, equals and hashCode all look only at the day and
 * never at the flags, so in a TreeSet or HashSet two entries for the same day count as one,
 * whatever their flags.
 */
package com.huawei.holosens.ui.message.data;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Calendar;

public class CalendarDayWithStatus implements Comparable<CalendarDayWithStatus> {
    /**
     * 是否此日选中
     */
    public boolean selected;
    /**
     * 是否此日有报警
     */
    public boolean hasAlarm;
    /**
     * 是否此日有未读
     */
    public boolean hasUnread;
    /**
     * 此日
     */
    public CalendarDay day;

    /**
     * @param mCalendar              日历
     * @param shiftedDays            偏移的天数
     */
    public CalendarDayWithStatus(Calendar mCalendar, int shiftedDays) {
        // Clones before shifting so the caller's Calendar is left unchanged; Calendar.add rolls
        // across month and year ends, so shifting the last day of a month by 1 gives the first day
        // of the next month.
        Calendar calendarNew = (Calendar) mCalendar.clone();
        calendarNew.add(Calendar.DATE, shiftedDays);
        day = CalendarDay.from(calendarNew);
    }

    public CalendarDayWithStatus(
            CalendarDay day, boolean isSelected, boolean hasUnread, boolean hasAlarm) {
        this.selected = isSelected;
        this.day = day;
        this.hasUnread = hasUnread;
        this.hasAlarm = hasAlarm;
    }

    @Override
    public int compareTo(CalendarDayWithStatus o) {
        int res = 0;
        // Compares year, then month, then day by subtraction; these values are small, so the
        // differences cannot overflow, and 0 means the same day.
        res = day.getYear() - o.getDay().getYear();
        if (res != 0) {
            return res;
        }
        res = day.getMonth() - o.getDay().getMonth();
        if (res != 0) {
            return res;
        }
        res = day.getDay() - o.getDay().getDay();
        return res;
    }

    public CalendarDay getDay() {
        return day;
    }

    public String getDateString() {
        // Adds 1 to the month value and pads nothing, so month 2 with day 5 prints as "-3-5" after
        // the year.
        return day.getYear() + "-" + (day.getMonth() + 1) + "-" + day.getDay();
    }

    public int getWeekStringResId() {
        // Maps the day of week to a string resource; Calendar only returns SUNDAY through
        // SATURDAY, so the -1 fallback is not reached.
        int dayOfWeek = day.getCalendar().get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            return R.string.week_sunday;
        } else if (dayOfWeek == Calendar.MONDAY) {
            return R.string.week_monday;
        } else if (dayOfWeek == Calendar.TUESDAY) {
            return R.string.week_tuesday;
        } else if (dayOfWeek == Calendar.WEDNESDAY) {
            return R.string.week_wednesday;
        } else if (dayOfWeek == Calendar.THURSDAY) {
            return R.string.week_thursday;
        } else if (dayOfWeek == Calendar.FRIDAY) {
            return R.string.week_friday;
        } else if (dayOfWeek == Calendar.SATURDAY) {
            return R.string.week_saturday;
        }
        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CalendarDayWithStatus that = (CalendarDayWithStatus) obj;
        // Equality ignores the flags, which keeps equals consistent with compareTo and hashCode.
        return day.equals(that.day);
    }

    public boolean hasAlarm() {
        return hasAlarm;
    }

    public boolean hasUnread() {
        return hasUnread;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int hashCode() {
        return day.hashCode();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @NonNull
    @Override
    public String toString() {
        return "CalendarDayWithStatus{"
                + "mIsSelected="
                + selected
                + ", mHasAlarm="
                + hasAlarm
                + ", mHasUnread="
                + hasUnread
                + ", mCalendarDay="
                + getDateString()
                + '}';
    }
}
