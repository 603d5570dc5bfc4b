/*
 * A plain holder: the date text and its year, month and day are set separately, and nothing here
 * keeps them in step.
 */
package com.huawei.holosens.live.playback.bean;

/**
 * A day that holds recordings on a device's storage ("2023-05-17" and its year, month and day).
 */
public class RemoteRecordDate {
    private String date;
    private int year;
    private int month;
    private int day;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public String toString() {
        // Gives the date text alone, so string concatenation shows just the date; null while the
        // date is unset.
        return date;
    }
}
