/*
 * Holds an on/off flag, an index and a start time as boxed values, so each getter returns null
 * until its setter runs, and unboxing that null throws.
 */
package com.huawei.holosens.ui.home.data.model;

import java.util.Date;

public class DisturbBean {
    private Boolean enable;
    private Integer index;
    private Date startTime;

    public Boolean getEnable() {
        return this.enable;
    }

    public Integer getIndex() {
        return this.index;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
}
