/*
 * Wraps a calendar day chosen for playback, with a flag saying whether the user switched to it by
 * hand, and derives from it the date and time strings used for playback ranges. Calendar months
 * are 0-based, so every formatter adds one, through getDisplayMonth or getMonth() + 1. Year and
 * month rollovers are worked out by hand in the next and previous helpers. Every RFC 3339 string
 * carries a fixed +08:00 offset, whatever the device time zone. Only the calendar day is parceled,
 * so a restored instance always has the flag false.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ResUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Calendar;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 回放日期.
 *
 */
public class PlayBackDate implements Parcelable {
    public static final Creator<PlayBackDate> CREATOR = new Creator<PlayBackDate>() {
        @Override
        public PlayBackDate createFromParcel(Parcel source) {
            return new PlayBackDate(source);
        }

        @Override
        public PlayBackDate[] newArray(int size) {
            return new PlayBackDate[size];
        }
    };

    /**
     * 日历天的信息.
     */
    private final CalendarDay mCalendarDay;
    /**
     * 是否手动切换回放的日期.
     */
    private boolean mSwitchByHand;

    public PlayBackDate(CalendarDay calendarDay, boolean switchByHand) {
        this.mCalendarDay = calendarDay;
        this.mSwitchByHand = switchByHand;
    }

    public PlayBackDate(CalendarDay calendarDay) {
        this.mSwitchByHand = false;
        this.mCalendarDay = calendarDay;
    }

    /**
     * Splits on '-' and reads the first three parts as year, 1-based month and day, so a month
     * part of 7 becomes the 0-based 6. Fewer than three parts fall back to today, and a
     * non-numeric part makes Integer.parseInt throw. The flag takes the argument only at the end.
     */
    public PlayBackDate(String dateStr, boolean switchByHand) {
        this.mSwitchByHand = false;
        String[] date = dateStr.split("-");
        if (date.length >= 3) {
            this.mCalendarDay = CalendarDay.from(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        } else {
            this.mCalendarDay = CalendarDay.today();
        }
        this.mSwitchByHand = switchByHand;
    }

    /**
     * Must read in the order writeToParcel writes, which is just the one calendar day.
     */
    public PlayBackDate(Parcel in) {
        this.mSwitchByHand = false;
        this.mCalendarDay = in.readParcelable(CalendarDay.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 开始时间.
     * 返回yyyy-m-d 00:00:00格式的字符串
     *
     * @return yyyy-m-d 00:00:00格式的字符串
     */
    public String getBeginTimeInHms() {
        // Midnight of the day, with month and day padded to two digits; for example, month 0, day
        // 5 of year Y gives Y-01-05 00:00:00.
        return String.format(Locale.ROOT, "%s-%02d-%02d 00:00:00", getYear(), getDisplayMonth(), getDay());
    }

    /**
     * 开始时间
     * 返回yyyy-m-dT00:00:00.000+08:00格式的字符串
     *
     * @return yyyy-m-dT00:00:00.000+08:00格式的字符串
     */
    public String getBeginTimeInRFC3339Format() {
        return String.format(Locale.ROOT, "%s-%02d-%02dT00:00:00.000+08:00", getYear(), getDisplayMonth(), getDay());
    }

    /**
     * 获取日历天的信息.
     *
     * @return CalendarDay
     */
    public CalendarDay getCalendarDay() {
        return mCalendarDay;
    }

    /**
     * 获取当前日期
     * 返回yyyy-m-d格式的字符串
     *
     * @return yyyy-m-d格式的字符串
     */
    public String getCurrentDay() {
        return String.format(Locale.ROOT, "%s-%02d-%02d", getYear(), getDisplayMonth(), getDay());
    }

    /**
     * yyyy-mm-dd返回dd
     *
     * @return dd
     */
    public int getDay() {
        return mCalendarDay.getDay();
    }

    /**
     * yyyy-mm-dd返回mm.
     *
     * @return mm.
     */
    public int getDisplayMonth() {
        return mCalendarDay.getMonth() + 1;
    }

    /**
     * 结束时间.
     * 返回yyyy-m-d 23:59:59格式的字符串
     *
     * @return yyyy-m-d 23:59:59格式的字符串
     */
    public String getEndTimeInHms() {
        return String.format(Locale.ROOT, "%s-%02d-%02d 23:59:59", getYear(), getDisplayMonth(), getDay());
    }

    /**
     * 结束时间.
     * 返回yyyy-m-dT23:59:59.999+08:00格式的字符串
     *
     * @return yyyy-m-dT23:59:59.999+08:00格式的字符串
     */
    public String getEndTimeInRFC3339Format() {
        // Ends at 23:59:59.999, so the range starting at getBeginTimeInRFC3339Format covers the
        // whole day down to the millisecond.
        return String.format(Locale.ROOT, "%s-%02d-%02dT23:59:59.999+08:00", getYear(), getDisplayMonth(), getDay());
    }

    /**
     * 返回下个月第一天的日期(RFC3339格式的字符串).
     *
     * @return yyyy-m-1T00:00:00.000+08:00格式的字符串
     */
    public String getFirstDayNextMonthInRFC3339Format() {
        // December (month 11) rolls into the next year. (month + 1) % 12 + 1 gives the next month
        // in 1-based form, so month 0 gives 2 and month 11 gives 1.
        int year = getMonth() == 11 ? getYear() + 1 : getYear();
        return String.format(Locale.ROOT, "%s-%02d-%02dT00:00:00.000+08:00", year, ((getMonth() + 1) % 12) + 1, 1);
    }

    /**
     * 获取格式为yyyy-mm-01的日期
     *
     * @return yyyy-mm-01的日期
     */
    public String getFirstDayThisMonth() {
        return String.format(Locale.ROOT, "%s-%02d-%02d", getYear(), getDisplayMonth(), 1);
    }

    /**
     * 获取格式为yyyy-m-1T00:00:00.000+08:00的字符串
     *
     * @return yyyy-m-1T00:00:00.000+08:00格式的字符串
     */
    public String getFirstDayThisMonthInRFC3339Format() {
        return String.format(Locale.ROOT, "%s-%02d-%02dT00:00:00.000+08:00", getYear(), getDisplayMonth(), 1);
    }

    /**
     * 获取下一个月的第一天的日期，转换为RFC3339格式的字符串.
     *
     * @return yyyy-m-1T00:00:00.000+08:00格式的字符串
     */
    public String getLastDayInRFC3339Format() {
        // Builds the same next-month-first-day string as getFirstDayNextMonthInRFC3339Format, with
        // the rollover written as explicit branches: month 11 becomes month 0 of the following
        // year.
        int currentYear = getYear();
        int currentMonth = getMonth();
        if (currentMonth == 11) {
            currentYear++;
            currentMonth = 0;
        } else {
            currentMonth++;
        }
        return String.format(Locale.ROOT, "%s-%02d-%02dT00:00:00.000+08:00", currentYear, currentMonth + 1, 1);
    }

    /**
     * 获取本月最后一天，格式为yyyy-mm-dd
     *
     * @return yyyy-mm-dd格式的本月最后一天
     */
    public String getLastDayThisMonth() {
        // getMonth() + 1 equals getDisplayMonth; the day comes from lastDayThisMonth, so February
        // shows 28 or 29 depending on the year.
        return String.format(Locale.ROOT, "%s-%02d-%02d", getYear(), getMonth() + 1, lastDayThisMonth());
    }

    /**
     * 获取本月最后一天，格式为yyyy-m-dT00:00:00.000+08:00的字符串
     *
     * @return yyyy-m-dT00:00:00.000+08:00 的字符串
     */
    public String getLastDayThisMonthInRFC3339Format() {
        return String.format(Locale.ROOT, "%s-%02d-%02dT00:00:00.000+08:00", getYear(), getMonth() + 1,
                lastDayThisMonth());
    }

    /**
     * 返回月份(从0开始).
     *
     * @return 月份
     */
    public int getMonth() {
        return mCalendarDay.getMonth();
    }

    /**
     * 下一天的开始时间.
     * 返回yyyy-m-d 00:00:00格式的字符串
     *
     * @return yyyy-m-d 00:00:00格式的字符串
     */
    public String getNextDayBeginTimeInHms() {
        int currentYear = getYear();
        int currentMonth = getMonth();
        int currentDay = getDay();
        // Year end is caught first, by month 11 and day 31. Otherwise the day advances, unless it
        // equals the month length from DateUtil.getDaysInMonth; in that case the month advances
        // and the day resets to 1. For example, if 30 is reported for month 3, day 30 becomes
        // month 4, day 1, printed as 05-01.
        if (getMonth() == 11 && getDay() == 31) {
            currentYear++;
            currentMonth = 0;
            currentDay = 1;
        } else if (getDay() != DateUtil.getDaysInMonth(currentYear, currentMonth)) {
            currentDay++;
        } else {
            currentMonth++;
            currentDay = 1;
        }
        return String.format(Locale.ROOT, "%s-%02d-%02d 00:00:00", currentYear, currentMonth + 1, currentDay);
    }

    /**
     * yyyy-mm-dd返回yyyy
     *
     * @return yyyy
     */
    public int getYear() {
        return mCalendarDay.getYear();
    }

    /**
     * 是否手动切换.
     *
     * @return 是否手动切换
     */
    public boolean isSwitchByHand() {
        return mSwitchByHand;
    }

    /**
     * 获取本月最后一天
     *
     * @return 本月最后一天
     */
    public int lastDayThisMonth() {
        // The day is set to 1 before year and month so that a current day such as 31 cannot roll
        // the target month over into the next one. getActualMaximum then yields the month length,
        // for example 29 for February of a leap year.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.YEAR, getYear());
        cal.set(Calendar.MONTH, getMonth());
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        return cal.get(Calendar.DATE);
    }

    /**
     * 转换为CalendarDay格式，并将年份减一.
     *
     * @return CalendarDay格式的信息
     */
    public CalendarDay lastYear() {
        return CalendarDay.from(getYear() - 1, getMonth(), getDay());
    }

    /**
     * 返回下一天.
     *
     * @return PlayBackDate格式
     */
    public PlayBackDate nextDate() {
        int currentYear = getYear();
        int currentMonth = getMonth();
        int currentDay = getDay();
        // At the month's last day, as reported by DateUtil.getDaysInMonth, the day resets to 1 and
        // the month advances, with month 11 wrapping to month 0 of the next year. The result is
        // marked as switched by hand.
        if (currentDay == DateUtil.getDaysInMonth(currentYear, currentMonth)) {
            if (currentMonth == 11) {
                currentYear++;
                currentMonth = 0;
            } else {
                currentMonth += 1;
            }
            currentDay = 1;
        } else {
            currentDay++;
        }
        return new PlayBackDate(CalendarDay.from(currentYear, currentMonth, currentDay), true);
    }

    /**
     * 下个月时间替换，日替换不变.
     *
     * @return CalendarDay
     */
    public CalendarDay nextMonth() {
        // Month 11 wraps to month 0 of the next year; the day number is carried over unchanged.
        int currentYear = getYear();
        int currentMonth = getMonth();
        if (currentMonth == 11) {
            currentYear++;
            currentMonth = 0;
        } else {
            currentMonth += 1;
        }
        return CalendarDay.from(currentYear, currentMonth, getDay());
    }

    /**
     * 转换为CalendarDay格式，并将年份加一.
     *
     * @return CalendarDay格式的信息
     */
    public CalendarDay nextYear() {
        return CalendarDay.from(getYear() + 1, getMonth(), getDay());
    }

    /**
     * 返回前一天.
     *
     * @return PlayBackDate格式
     */
    public PlayBackDate preDate() {
        int currentYear = getYear();
        int currentMonth = getMonth();
        int currentDay = getDay();
        // Day 1 steps back a month, with month 0 wrapping to month 11 of the previous year, and
        // takes that month's length from DateUtil.getDaysInMonth as its day. The result is marked
        // as switched by hand.
        if (currentDay == 1) {
            if (currentMonth == 0) {
                currentYear--;
                currentMonth = 11;
            } else {
                currentMonth -= 1;
            }
            currentDay = DateUtil.getDaysInMonth(currentYear, currentMonth);
        } else {
            currentDay--;
        }
        return new PlayBackDate(CalendarDay.from(currentYear, currentMonth, currentDay), true);
    }

    /**
     * Mirrors nextMonth: month 0 wraps to month 11 of the previous year, and the day is carried
     * over unchanged.
     */
    public CalendarDay previousMonth() {
        int currentYear = getYear();
        int currentMonth = getMonth();
        if (currentMonth == 0) {
            currentYear--;
            currentMonth = 11;
        } else {
            currentMonth -= 1;
        }
        return CalendarDay.from(currentYear, currentMonth, getDay());
    }

    /**
     * 设置是否手动.
     *
     * @param switchByHand 是否手动
     */
    public void setSwitchByHand(boolean switchByHand) {
        this.mSwitchByHand = switchByHand;
    }

    @NotNull
    @Override
    public String toString() {
        // A year other than the current calendar year shows year, month and day. Today shows the
        // localized today string, padded with two spaces on each side. Other days of this year
        // show month and day only.
        if (getYear() != Calendar.getInstance().get(Calendar.YEAR)) {
            return String.format(Locale.ROOT, "%s年%s月%s日", getYear(), getDisplayMonth(), getDay());
        } else if (CalendarDay.today().equals(getCalendarDay())) {
            return String.format("  %s  ", ResUtils.getString(R.string.today));
        } else {
            return String.format(Locale.ROOT, "%s月%s日", getDisplayMonth(), getDay());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mCalendarDay, flags);
    }
}
