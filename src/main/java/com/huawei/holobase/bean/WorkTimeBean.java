/*
 * A week value, kept as a string, together with its list of WorkPeriodsBean periods. Both fields
 * can be read and replaced.
 */
package com.huawei.holobase.bean;

import java.util.List;

public class WorkTimeBean {
    private List<WorkPeriodsBean> periods;
    private String week;

    public List<WorkPeriodsBean> getPeriods() {
        return periods;
    }

    public void setPeriods(List<WorkPeriodsBean> periods) {
        this.periods = periods;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
