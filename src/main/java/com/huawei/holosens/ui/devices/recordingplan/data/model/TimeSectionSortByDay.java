/*
 * Buckets time sections under one day number. The day is fixed at construction. The list starts
 * empty and mutable, callers fill it through getTimeSections, and the list reference itself never
 * changes.
 */
package com.huawei.holosens.ui.devices.recordingplan.data.model;

import java.util.ArrayList;
import java.util.List;

public class TimeSectionSortByDay {
    private int mDayOfWeek;
    private List<TimeSection> mTimeSections;

    public TimeSectionSortByDay(int dayOfWeek) {
        mDayOfWeek = dayOfWeek;
        mTimeSections = new ArrayList<>();
    }

    public int getDayOfWeek() {
        return mDayOfWeek;
    }

    public List<TimeSection> getTimeSections() {
        return mTimeSections;
    }
}
