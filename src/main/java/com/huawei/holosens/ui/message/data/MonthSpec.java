/*
 * Holds a year and a zero-based month, 0 to 11, and steps to neighbouring months with year
 * wrap-around: nextMonth(y, 11) gives (y + 1, 0) and previousMonth(y, 0) gives (y - 1, 11).
 */
package com.huawei.holosens.ui.message.data;

public class MonthSpec {
    public int year;
    public int month;

    public MonthSpec(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public static MonthSpec nextMonth(int year, int month) {
        if (month == 11) {
            return new MonthSpec(year + 1, 0);
        }
        return new MonthSpec(year, month + 1);
    }

    public static MonthSpec previousMonth(int year, int month) {
        if (month == 0) {
            return new MonthSpec(year - 1, 11);
        }
        return new MonthSpec(year, month - 1);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
