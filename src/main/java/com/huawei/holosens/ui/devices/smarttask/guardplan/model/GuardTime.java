/*
 * One guard window: start and end times, a period value, cycle and enable flags, and an isSelected
 * flag, with newInstance to copy it.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import java.io.Serializable;

public class GuardTime implements Serializable {

    private Integer cycle;

    private Integer period;

    /**
     * These are primitive ints, so an instance from the no-argument constructor has start and end
     * 0 while the Integer fields stay null.
     */
    private int startTime;

    private int endTime;

    private Integer enable;

    private Boolean isSelected;

    public GuardTime() {
    }

    public GuardTime(int period, int startTime, int endTime) {
        this.period = period;
        this.startTime = startTime;
        this.endTime = endTime;
        // Both constructors that take times set cycle and enable to 1; the two-argument one leaves
        // period null.
        this.cycle = this.enable = 1;
    }

    public GuardTime(int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.cycle = this.enable = 1;
    }

    /**
     * Copies field by field, so edits to the copy leave the source untouched; isSelected is not
     * copied and stays null.
     */
    public static GuardTime newInstance(GuardTime guardTime) {
        GuardTime newInstance = new GuardTime();
        newInstance.setCycle(guardTime.getCycle());
        newInstance.setPeriod(guardTime.getPeriod());
        newInstance.setStartTime(guardTime.getStartTime());
        newInstance.setEndTime(guardTime.getEndTime());
        newInstance.setEnable(guardTime.getEnable());
        return newInstance;
    }

    public Integer getCycle() {
        return cycle;
    }

    public Integer getEnable() {
        return enable;
    }

    public int getEndTime() {
        return endTime;
    }

    public Integer getPeriod() {
        return period;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setCycle(Integer cycle) {
        this.cycle = cycle;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /**
     * Null until setSelected runs; unboxing a null Boolean throws NullPointerException.
     */
    public Boolean isSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }
}
