/*
 * Plain holder for a tracked page's start and end time strings and a class name. toString prints
 * only the start time followed by "sec", so endTime and className never appear in its output.
 */
package com.huawei.holosens.track.data;

import androidx.annotation.NonNull;

public class TrackTimeInfo {
    public String endTime;
    public String startTime;
    public String className;

    @NonNull
    @Override
    public String toString() {
        return "{" + "Start: " + startTime + ' ' + "sec" + "}";
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
