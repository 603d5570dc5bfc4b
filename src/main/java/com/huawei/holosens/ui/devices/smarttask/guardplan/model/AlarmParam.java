/*
 * Alarm parameter for one source: a list of GuardTime windows, optional actions, a SourceParam
 * built from a code, and an optional day and cycle mode. The constructors fill different subsets
 * and leave unset Integer fields null. All three create the SourceParam from the code and the
 * fixed type "itgtSaas". The static factories build presets with a single GuardTime whose times
 * are seconds from midnight.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmParam implements Serializable {
    private static final long serialVersionUID = -1607903413492275331L;
    @SerializedName("guardTime")
    private List<GuardTime> mGuardTimes;

    @SerializedName("action")
    private List<ActionBean> mAction;

    @SerializedName("sourceParam")
    private SourceParam mSourceParam;

    /**
     * Unlike the fields above, mDay and mCycleMode carry no SerializedName; only the four-argument
     * constructor or setDay sets mDay.
     */
    private Integer mDay;

    private Integer mCycleMode;

    public AlarmParam(int cycleMode, String code, List<GuardTime> guardTimes) {
        mCycleMode = cycleMode;
        mGuardTimes = guardTimes;
        mSourceParam = new SourceParam(code, "itgtSaas");
    }

    /**
     * Leaves mCycleMode and mDay null; every static preset below uses this constructor.
     */
    public AlarmParam(String code, List<GuardTime> guardTimes) {
        mGuardTimes = guardTimes;
        mSourceParam = new SourceParam(code, "itgtSaas");
    }

    public AlarmParam(int day, int cycleMode, String code, List<GuardTime> guardTimes) {
        mDay = day;
        mCycleMode = cycleMode;
        mGuardTimes = guardTimes;
        mSourceParam = new SourceParam(code, "itgtSaas");

    }

    public static AlarmParam getAlarmParam2SetDefaultTimeDailyMode(String code) {
        // Integer.parseInt with radix 2 turns seven 1 bits into 127.
        int period = Integer.parseInt("1111111", 2); // 7 days
        // 28800 s is 8 h and 64800 s is 18 h.
        GuardTime guardTime = new GuardTime(period, 28800, 64800); // 8:00~18:00
        List<GuardTime> guardTimes = new ArrayList<>(); // The number of GuardTime is 1
        guardTimes.add(guardTime);
        return new AlarmParam(code, guardTimes);
    }

    /**
     * The weekly preset equals the daily one: all seven days, 8:00 to 18:00.
     */
    public static AlarmParam getAlarmParam2SetDefaultTimeWeeklyMode(String code) {
        return AlarmParam.getAlarmParam2SetDefaultTimeDailyMode(code);
    }

    public static AlarmParam getAlarmParam2SetFullTimeMode(String code) {
        int period = Integer.parseInt("1111111", 2); // 7 days
        // 86400 s is a full 24 h, so the window covers the whole day.
        GuardTime guardTime = new GuardTime(period, 0, 86400); // 0:0~24:0
        List<GuardTime> guardTimes = new ArrayList<>(); // The number of GuardTime is 1
        guardTimes.add(guardTime);
        return new AlarmParam(code, guardTimes);
    }

    public static AlarmParam getAlarmParam2SetWorkdayMode(String code) {
        // Five 1 bits give 31, setting only the low five bits.
        int period = Integer.parseInt("11111", 2); // 5 work days
        GuardTime guardTime = new GuardTime(period, 28800, 64800); // 8:00~18:00
        List<GuardTime> guardTimes = new ArrayList<>(); // The number of GuardTime is 1
        guardTimes.add(guardTime);
        return new AlarmParam(code, guardTimes);
    }

    public List<ActionBean> getAction() {
        return mAction;
    }

    public Integer getCycleMode() {
        return mCycleMode;
    }

    public Integer getDay() {
        return mDay;
    }

    public List<GuardTime> getGuardTimes() {
        return mGuardTimes;
    }

    public SourceParam getSourceParam() {
        return mSourceParam;
    }

    public void setAction(List<ActionBean> action) {
        mAction = action;
    }

    public void setCycleMode(Integer cycleMode) {
        mCycleMode = cycleMode;
    }

    public void setDay(Integer day) {
        mDay = day;
    }

    public void setGuardTimes(List<GuardTime> guardTimes) {
        mGuardTimes = guardTimes;
    }

    public void setSourceParam(SourceParam sourceParam) {
        mSourceParam = sourceParam;
    }
}
