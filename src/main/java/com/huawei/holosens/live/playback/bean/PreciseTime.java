/*
 * Holds one calendar position as six plain int fields (year, month, day, hour, minute and second),
 * each with a getter and setter that store any value unchecked, plus a toString that writes them
 * out as a JSON-style object.
 */
package com.huawei.holosens.live.playback.bean;

public class PreciseTime {
    private int posYear;
    private int posMonth;
    private int posDay;
    private int posHour;
    private int posMin;
    private int posSec;

    public int getPosYear() {
        return this.posYear;
    }

    public int getPosMonth() {
        return this.posMonth;
    }

    public int getPosDay() {
        return this.posDay;
    }

    public int getPosHour() {
        return this.posHour;
    }

    public int getPosMin() {
        return this.posMin;
    }

    public int getPosSec() {
        return this.posSec;
    }

    public void setPosYear(int posYear) {
        this.posYear = posYear;
    }

    public void setPosMonth(int posMonth) {
        this.posMonth = posMonth;
    }

    public void setPosDay(int posDay) {
        this.posDay = posDay;
    }

    public void setPosHour(int posHour) {
        this.posHour = posHour;
    }

    public void setPosMin(int posMin) {
        this.posMin = posMin;
    }

    public void setPosSec(int posSec) {
        this.posSec = posSec;
    }

    @Override
    public String toString() {
        // Keys appear in field order and values are bare numbers with no padding or quotes, so
        // posHour 9 and posMin 5 render as "posHour":9,"posMin":5; ints need no escaping, so the
        // text is always valid JSON.
        return "{" + "\"posYear\":" + this.posYear + ",\"posMonth\":" + this.posMonth + ",\"posDay\":" + this.posDay
                + ",\"posHour\":" + this.posHour + ",\"posMin\":" + this.posMin + ",\"posSec\":" + this.posSec + "}";
    }
}
