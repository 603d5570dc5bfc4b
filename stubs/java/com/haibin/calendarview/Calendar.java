/*
 * Stand-in for CalendarView (com.haibin.calendarview), which no registry serves, written from the
 * app's calendar pickers, under the one-letter names they call: one day (month 1..12), with its marks
 * ("schemes") and whether it is today or in the shown month.
 */
package com.haibin.calendarview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Calendar implements Serializable, Comparable<Calendar> {
    private int year;
    private int month;
    private int day;
    private boolean currentMonth;
    private boolean currentDay;
    private List<Scheme> schemes;
    private int schemeColor;
    private String scheme;

    /** setYear */
    public void M(int year) {
        this.year = year;
    }

    /** setMonth, 1..12 */
    public void E(int month) {
        this.month = month;
    }

    /** setDay */
    public void y(int day) {
        this.day = day;
    }

    /** getYear */
    public int n() {
        return year;
    }

    /** getMonth, 1..12 */
    public int h() {
        return month;
    }

    /** getDay */
    public int f() {
        return day;
    }

    /** The day of month as drawn in a marked cell. */
    public int i() {
        return day;
    }

    /** isCurrentDay: today. */
    public boolean q() {
        return currentDay;
    }

    /** isCurrentMonth: in the month the page shows. */
    public boolean t() {
        return currentMonth;
    }

    /** getSchemes: the marks, or null. */
    public List<Scheme> k() {
        return schemes;
    }

    /** addScheme */
    public void a(Scheme scheme) {
        if (schemes == null) {
            schemes = new ArrayList<>();
        }
        schemes.add(scheme);
    }

    /* The same members under their own names, as the other version's statistic screens call them. */

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** The colour of the day's mark. */
    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    /** The text of the day's mark. */
    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }

    /** The start of the day, local time. */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    void copyMarks(Calendar marked) {
        schemes = marked.schemes;
        schemeColor = marked.schemeColor;
        scheme = marked.scheme;
    }

    boolean hasMarks() {
        return (schemes != null && !schemes.isEmpty()) || schemeColor != 0 || (scheme != null && !scheme.isEmpty());
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    boolean sameDay(Calendar other) {
        return other != null && other.year == year && other.month == month && other.day == day;
    }

    static Calendar of(int year, int month, int day) {
        Calendar c = new Calendar();
        c.year = year;
        c.month = month;
        c.day = day;
        return c;
    }

    @Override
    public int compareTo(Calendar o) {
        return Integer.compare(year * 10000 + month * 100 + day, o.year * 10000 + o.month * 100 + o.day);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && sameDay((Calendar) o);
    }

    @Override
    public int hashCode() {
        return year * 10000 + month * 100 + day;
    }

    /** yyyyMMdd, the key of the marked days map. */
    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%04d%02d%02d", year, month, day);
    }

    /** A mark on a day, carrying an object. */
    public static final class Scheme implements Serializable {
        private Object obj;

        /** setObj */
        public void c(Object obj) {
            this.obj = obj;
        }

        /** getObj */
        public Object b() {
            return obj;
        }
    }
}
