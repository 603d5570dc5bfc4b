/*
 * One defence time slot held as four strings: start time, end time, mode and week, each with a
 * getter and a setter. Nothing here parses or validates them, so any text, including null, is
 * stored as given.
 */
package com.huawei.holobase.bean;

public class DefenceTimeBean implements java.io.Serializable {
    private String end_time;
    private String mode;
    private String start_time;
    private String week;

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
