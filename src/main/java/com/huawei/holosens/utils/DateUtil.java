package com.huawei.holosens.utils;

import com.huawei.holosens.data.local.db.database.AppDatabase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates and times as the app shows and sends them: "yyyy-MM-dd HH:mm:ss" on screen and in the
 * store, RFC 3339 ("yyyy-MM-dd'T'HH:mm:ssXXX") to and from the server, durations as "HH:mm:ss".
 */
public class DateUtil {
    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String RFC3339 = "yyyy-MM-dd'T'HH:mm:ssXXX";
    private static final String RFC3339_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /** A push's alarm time, offset without a colon (+0800), as the main screen's banner check reads it. */
    private static final String RFC822_OFFSET = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String[] PARSE_PATTERNS = {RFC3339, RFC3339_MILLIS, RFC822_OFFSET, DATE_TIME, DATE};
    /** How long an alarm call rings before it closes by itself. */
    private static final long CALL_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(60);

    /** How timeDisplay shows a server time. */
    public enum TimeFormat {
        FULL("yyyy-MM-dd HH:mm:ss"),
        ABBV_FULL("MM-dd HH:mm:ss"),
        SHORT("HH:mm"),
        DAY_ONLY("yyyy-MM-dd");

        private final String pattern;

        TimeFormat(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    private DateUtil() {
    }

    /**
     * Android's SimpleDateFormat writes and reads "ZZZZZ" as an offset with a colon ("+08:00"),
     * as the server sends it; the JVM's, which Robolectric runs, names that form "XXX".
     */
    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern.replace("ZZZZZ", "XXX"), Locale.getDefault());
    }

    // ---- now ----------------------------------------------------------------------------------

    public static String formatNow(String pattern) {
        return format(pattern).format(new Date());
    }

    public static String getCurrentDate() {
        return formatNow(DATE);
    }

    public static String getCurrentDate(String pattern) {
        return formatNow(pattern);
    }

    public static String getCurrentDateSimple() {
        return getCurrentDate();
    }

    public static String getCurrentDateText() {
        return getCurrentDate();
    }

    public static String getCurrentDateAndTime() {
        return getCurrentDate();
    }

    public static String getCurrentTime() {
        return formatNow(DATE_TIME);
    }

    public static String getCurrentDateTime() {
        return getCurrentTime();
    }

    public static String getCurrentDateTimeString() {
        return getCurrentTime();
    }

    public static String getCurrentDateAndTimeInDateTime() {
        return getCurrentTime();
    }

    public static String getCurrentDateAndTimeInRFC3339() {
        return formatNow(RFC3339);
    }

    /** Where the next message sync starts: where the last one ended, or "" before the first. */
    public static String getMsgFetchStartTime() {
        return AppDatabase.getInstance().preferenceDao().getString("msg_fetch_time");
    }

    public static String getThreeDaysAgoIso() {
        return format(RFC3339).format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)));
    }

    // ---- formatting ---------------------------------------------------------------------------

    public static String formatWithPattern(long millis, String pattern) {
        return format(pattern).format(new Date(millis));
    }

    public static String millis2String(long millis, String pattern) {
        return formatWithPattern(millis, pattern);
    }

    public static String formatDate(long millis) {
        return formatWithPattern(millis, DATE);
    }

    public static String formatOfflineTime(long millis) {
        return formatWithPattern(millis, DATE_TIME);
    }

    public static String formatDayLabel(Date date) {
        return format(DATE).format(date);
    }

    /** The day a number of days before today, as "yyyy-MM-dd". */
    public static String formatDaysAgo(int days) {
        return formatWithPattern(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days), DATE);
    }

    public static String formatMillis(long millis) {
        return String.valueOf(millis);
    }

    public static String padTwoDigits(int value) {
        return String.format(Locale.ROOT, "%02d", value);
    }

    public static String formatIndex(int value) {
        return padTwoDigits(value);
    }

    /** Minutes of the day as "HH:mm", such as 90 as "01:30". */
    public static String formatElapsedMinutes(int minutes) {
        return padTwoDigits(minutes / 60) + ":" + padTwoDigits(minutes % 60);
    }

    /** Seconds as "HH:mm:ss". */
    public static String formatElapsedTime(int seconds) {
        return padTwoDigits(seconds / 3600) + ":" + padTwoDigits(seconds % 3600 / 60) + ":"
            + padTwoDigits(seconds % 60);
    }

    public static String formatSecondsAsHms(int seconds) {
        return formatElapsedTime(seconds);
    }

    /** Seconds as "mm:ss", with the hours in front once there is one. */
    public static String formatSeconds(int seconds) {
        if (seconds >= 3600) {
            return formatElapsedTime(seconds);
        }
        return padTwoDigits(seconds / 60) + ":" + padTwoDigits(seconds % 60);
    }

    public static String formatRecordTime(int seconds) {
        return formatSeconds(seconds);
    }

    public static String second2TimeForOneTouchCall(int seconds) {
        return formatSeconds(seconds);
    }

    /** A span as days, hours and minutes, such as "1d 2h 5m". */
    public static String formatOnlineDuration(long millis) {
        long minutes = Math.max(0, millis) / TimeUnit.MINUTES.toMillis(1);
        long days = minutes / (24 * 60);
        long hours = minutes % (24 * 60) / 60;
        return String.format(Locale.ROOT, "%dd %dh %dm", days, hours, minutes % 60);
    }

    /** "HH:mm:ss" as seconds of the day. */
    public static int timeToSeconds(String time) {
        String[] parts = time == null ? new String[0] : time.split(":");
        int seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + StringUtils.parseInt(part, 0);
        }
        return seconds;
    }

    /** A server time shown in the given form; the text itself if it cannot be read. */
    public static String timeDisplay(String time, TimeFormat timeFormat) {
        long millis = parseTimeInMillis(time);
        if (millis < 0) {
            return time == null ? "" : time;
        }
        return formatWithPattern(millis, timeFormat.getPattern());
    }

    public static String formatTime(String time, TimeFormat timeFormat) {
        return timeDisplay(time, timeFormat);
    }

    public static String formatChatTime(String time, TimeFormat timeFormat) {
        return timeDisplay(time, timeFormat);
    }

    // ---- parsing and converting ---------------------------------------------------------------

    /**
     * The time in milliseconds, or -1 when it does not match the pattern. As Android's, a "Z"
     * offset is read with or without a colon ("+08:00" or "+0800").
     */
    public static long parseToMillis(String time, String pattern) {
        if (time != null && pattern.endsWith("Z")) {
            return parseWithFormat(time.replaceFirst("([+-]\\d\\d):?(\\d\\d)$", "$1:$2"),
                format(pattern.replaceFirst("Z+$", "XXX")));
        }
        return parseWithFormat(time, format(pattern));
    }

    public static long string2Millis(String time, String pattern) {
        return parseToMillis(time, pattern);
    }

    public static long parseWithFormat(String time, DateFormat dateFormat) {
        if (time == null) {
            return -1;
        }
        try {
            return dateFormat.parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * A server, push or screen time (RFC 3339, an offset such as +0800, "yyyy-MM-dd HH:mm:ss" or a
     * date) in milliseconds, or -1.
     */
    public static long parseTimeInMillis(String time) {
        if (time == null) {
            return -1;
        }
        for (String pattern : PARSE_PATTERNS) {
            long millis = parseToMillis(time, pattern);
            if (millis >= 0) {
                return millis;
            }
        }
        return -1;
    }

    public static long getDateTimeInLong(String time) {
        return parseTimeInMillis(time);
    }

    public static long parseTimestampToSeconds(String time) {
        long millis = parseTimeInMillis(time);
        return millis < 0 ? -1 : millis / 1000;
    }

    public static boolean isDateValid(String time, String pattern) {
        SimpleDateFormat dateFormat = format(pattern);
        dateFormat.setLenient(false);
        return parseWithFormat(time, dateFormat) >= 0;
    }

    /** A time as RFC 3339 in this time zone, or null when it cannot be read. */
    public static String toRfc3339Time(String time) {
        long millis = parseTimeInMillis(time);
        return millis < 0 ? null : formatWithPattern(millis, RFC3339);
    }

    /** An ISO time given in another zone, such as UTC, moved back to this zone's RFC 3339 form. */
    public static String shiftIsoTimeBack(String time) {
        return toRfc3339Time(time);
    }

    public static String convertDateFormat(String time, String fromPattern, String toPattern) {
        long millis = parseToMillis(time, fromPattern);
        return millis < 0 ? "" : formatWithPattern(millis, toPattern);
    }

    public static String convertFormat(String time, String fromPattern, String toPattern) {
        return convertDateFormat(time, fromPattern, toPattern);
    }

    public static String convertTimeFormat(String time, String fromPattern, String toPattern) {
        return convertDateFormat(time, fromPattern, toPattern);
    }

    private static Calendar dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** The day's first moment in RFC 3339, or null (no bound) for no date. */
    public static String toStartOfDayIso(Date date) {
        if (date == null) {
            return null;
        }
        return format(RFC3339).format(dayStart(date).getTime());
    }

    /** The day's last second in RFC 3339, or null (no bound) for no date. */
    public static String toEndOfDayIso(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = dayStart(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return format(RFC3339).format(calendar.getTime());
    }

    // ---- comparing ----------------------------------------------------------------------------

    /** -1, 0 or 1 as the first time is before, at or after the second; unreadable ones count as -1. */
    public static int compareDateStrings(String first, String second, String pattern) {
        return Long.compare(parseToMillis(first, pattern), parseToMillis(second, pattern));
    }

    public static int TimeCompare(String first, String second, String pattern) {
        return compareDateStrings(first, second, pattern);
    }

    public static int TimeCompare_RFC3339(String first, String second) {
        return Long.compare(parseTimeInMillis(first), parseTimeInMillis(second));
    }

    /** first minus second, in milliseconds. */
    public static long timeDifference(String first, String second, String pattern) {
        return parseToMillis(first, pattern) - parseToMillis(second, pattern);
    }

    /** end minus start, in milliseconds. */
    public static long getTimeDifference(String start, String end, String pattern) {
        return parseToMillis(end, pattern) - parseToMillis(start, pattern);
    }

    /** end minus start, in milliseconds. */
    public static long getTimeDifference(long start, long end) {
        return end - start;
    }

    /** What remains of an alarm call's ringing time, counted from the alarm's time. */
    public static long getRemainingTimeout(String alarmTime) {
        long alarmMillis = parseTimeInMillis(alarmTime);
        if (alarmMillis < 0) {
            return CALL_TIMEOUT_MILLIS;
        }
        long elapsed = System.currentTimeMillis() - alarmMillis;
        return Math.max(0, Math.min(CALL_TIMEOUT_MILLIS, CALL_TIMEOUT_MILLIS - elapsed));
    }

    public static long getTimeoutMillis(String alarmTime) {
        return getRemainingTimeout(alarmTime);
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
            && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long millis) {
        return isSameDay(millis, System.currentTimeMillis());
    }

    public static boolean isYesterday(long millis) {
        return isSameDay(millis, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
    }

    public static boolean isCurrentDay(Calendar calendar) {
        return isSameDay(calendar.getTimeInMillis(), System.currentTimeMillis());
    }

    public static boolean isCurrentYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    public static boolean isCurrentMonth(Calendar calendar) {
        return isCurrentYear(calendar)
            && calendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH);
    }

    public static boolean isCurrentWeek(Calendar calendar) {
        Calendar[] week = getCurrentWeek();
        long millis = calendar.getTimeInMillis();
        return millis >= week[0].getTimeInMillis() && millis <= week[1].getTimeInMillis();
    }

    // ---- days, weeks and months ---------------------------------------------------------------

    /** The number of days of a month; month counts from 0 as Calendar's does. */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The first and last day of a month (counted from 0) in the given form. */
    public static String[] getMonthBounds(SimpleDateFormat dateFormat, int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        String first = dateFormat.format(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new String[]{first, dateFormat.format(calendar.getTime())};
    }

    public static String[] getMonthRange(SimpleDateFormat dateFormat, int year, int month) {
        return getMonthBounds(dateFormat, year, month);
    }

    /** Monday 00:00:00 and Sunday 23:59:59 of the week that holds the day. */
    public static Calendar[] getWeekBounds(Calendar day) {
        Calendar start = dayStart(day.getTime());
        int offset = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        start.add(Calendar.DAY_OF_MONTH, -offset);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 6);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        return new Calendar[]{start, end};
    }

    public static Calendar[] getWeekRange(Calendar day) {
        return getWeekBounds(day);
    }

    public static Calendar[] getCurrentWeek() {
        return getWeekBounds(Calendar.getInstance());
    }

    public static Calendar[] getCurrentWeekBounds() {
        return getCurrentWeek();
    }

    public static Calendar[] getCurrentWeekRange() {
        return getCurrentWeek();
    }

    /** The day six days before the given one, so that the two span a week. */
    public static Calendar getDateSixDaysBefore(Calendar day) {
        Calendar calendar = (Calendar) day.clone();
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        return calendar;
    }

    /**
     * The same day as a calendar view day (month 1..12).
     */
    public static com.haibin.calendarview.Calendar toHaibinCalendar(Calendar calendar) {
        com.haibin.calendarview.Calendar day = new com.haibin.calendarview.Calendar();
        day.setYear(calendar.get(Calendar.YEAR));
        day.setMonth(calendar.get(Calendar.MONTH) + 1);
        day.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        return day;
    }

    /**
     * The calendar view day as a Calendar at the start of that day.
     */
    public static Calendar toJavaCalendar(com.haibin.calendarview.Calendar day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(day.getYear(), day.getMonth() - 1, day.getDay());
        return calendar;
    }
}
