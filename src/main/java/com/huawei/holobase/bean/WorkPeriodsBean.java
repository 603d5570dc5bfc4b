/*
 * One period given by start and end times kept as strings. Both fields have getters and setters,
 * and nothing here checks their format or their order.
 */
package com.huawei.holobase.bean;

public class WorkPeriodsBean {
    private String end_time;
    private String start_time;

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStart_time() {
        return start_time;
    }
}
