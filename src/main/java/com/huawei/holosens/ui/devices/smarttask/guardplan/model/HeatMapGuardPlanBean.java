/*
 * Holds one weekday's guard plan for the heat-map task, made of a day number and a list of
 * GuardTime windows, and builds ready-made seven-day plans. Gson maps the two fields to the JSON
 * keys weekDay and timePlanPerDay. Each static factory returns a new list of seven beans ordered
 * by the day numbers 1, 2, 3, 4, 5, 6, 0. Every day gets its own GuardTime and its own list, so a
 * caller can edit one day without touching the other days or the result of a later call. The
 * factories differ only in the start and end values they put into each window.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeatMapGuardPlanBean implements Serializable {

  /**
   * Day number as the factories assign it: the entry built as Sunday gets 1, Monday 2, and so on
   * up to 6, and Saturday gets 0. It is therefore not the bean's position in the factory lists.
   */
  @SerializedName("weekDay")
  private int mWeekDay;
  /**
   * Time windows for this day; an empty list, as the workday factory gives days 6 and 0, means the
   * day has no window.
   */
  @SerializedName("timePlanPerDay")
  private List<GuardTime> mGuardTimes;

  /**
   * Stores the given list itself rather than a copy, so later changes to that list show through
   * this bean.
   */
  public HeatMapGuardPlanBean(int weekDay, List<GuardTime> guardTimes) {
    mWeekDay = weekDay;
    mGuardTimes = guardTimes;
  }

  /**
   * Builds the daily default plan: each of the seven days gets one window from 3600 * 8 = 28800 to
   * 3600 * 18 = 64800, which is 8 hours to 18 hours counted in seconds.
   */
  public static List<HeatMapGuardPlanBean> getHeatMapGuardPlanBeans2SetDefaultTimeDailyMode() {
    List<HeatMapGuardPlanBean> heatMapGuardPlanBeanList = new ArrayList<>();
    GuardTime guardTimeSunday = new GuardTime();
    guardTimeSunday.setStartTime(3600 * 8);
    guardTimeSunday.setEndTime(3600 * 18);
    List<GuardTime> guardTimesSunday = new ArrayList<>();
    guardTimesSunday.add(guardTimeSunday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanSunday = new HeatMapGuardPlanBean(1, guardTimesSunday);

    GuardTime guardTimeMonday = new GuardTime();
    guardTimeMonday.setStartTime(3600 * 8);
    guardTimeMonday.setEndTime(3600 * 18);
    List<GuardTime> guardTimesMonday = new ArrayList<>();
    guardTimesMonday.add(guardTimeMonday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanMonday = new HeatMapGuardPlanBean(2, guardTimesMonday);

    GuardTime guardTimeTuesday = new GuardTime();
    guardTimeTuesday.setStartTime(3600 * 8);
    guardTimeTuesday.setEndTime(3600 * 18);
    List<GuardTime> guardTimesTuesday = new ArrayList<>();
    guardTimesTuesday.add(guardTimeTuesday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanTuesday =
        new HeatMapGuardPlanBean(3, guardTimesTuesday);

    GuardTime guardTimeWednesday = new GuardTime();
    guardTimeWednesday.setStartTime(3600 * 8);
    guardTimeWednesday.setEndTime(3600 * 18);
    List<GuardTime> guardTimesWednesday = new ArrayList<>();
    guardTimesWednesday.add(guardTimeWednesday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanWednesday =
        new HeatMapGuardPlanBean(4, guardTimesWednesday);

    GuardTime guardTimeThursday = new GuardTime();
    guardTimeThursday.setStartTime(3600 * 8);
    guardTimeThursday.setEndTime(3600 * 18);
    List<GuardTime> guardTimesThursday = new ArrayList<>();
    guardTimesThursday.add(guardTimeThursday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanThursday =
        new HeatMapGuardPlanBean(5, guardTimesThursday);

    GuardTime guardTimeFriday = new GuardTime();
    guardTimeFriday.setStartTime(3600 * 8);
    guardTimeFriday.setEndTime(3600 * 18);
    List<GuardTime> guardTimesFriday = new ArrayList<>();
    guardTimesFriday.add(guardTimeFriday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanFriday = new HeatMapGuardPlanBean(6, guardTimesFriday);

    GuardTime guardTimeSaturday = new GuardTime();
    guardTimeSaturday.setStartTime(3600 * 8);
    guardTimeSaturday.setEndTime(3600 * 18);
    List<GuardTime> guardTimesSaturday = new ArrayList<>();
    guardTimesSaturday.add(guardTimeSaturday);
    // Saturday gets 0 rather than 7, so the last entry in the list carries the smallest day
    // number.
    HeatMapGuardPlanBean heatMapGuardPlanBeanSaturday =
        new HeatMapGuardPlanBean(0, guardTimesSaturday);

    // Insertion order fixes the list as day numbers 1 to 6 followed by 0, so code that reads by
    // index finds day 0 at index 6.
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanSunday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanMonday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanTuesday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanWednesday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanThursday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanFriday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanSaturday);
    return heatMapGuardPlanBeanList;
  }

  /**
   * Weekly mode has no defaults of its own and returns a fresh copy of the daily default, so
   * changing the daily values changes both modes.
   */
  public static List<HeatMapGuardPlanBean> getHeatMapGuardPlanBeans2SetDefaultTimeWeeklyMode() {
    return getHeatMapGuardPlanBeans2SetDefaultTimeDailyMode();
  }

  /**
   * Builds the full-time plan: each day gets a single window from 0 to 3600 * 24 = 86400, the
   * whole day in seconds, with the end equal to the length of a day rather than its last second.
   */
  public static List<HeatMapGuardPlanBean> getHeatMapGuardPlanBeans2SetFullTimeMode() {
    List<HeatMapGuardPlanBean> heatMapGuardPlanBeanList = new ArrayList<>();
    GuardTime guardTimeSunday = new GuardTime();
    guardTimeSunday.setStartTime(0);
    guardTimeSunday.setEndTime(3600 * 24);
    List<GuardTime> guardTimesSunday = new ArrayList<>();
    guardTimesSunday.add(guardTimeSunday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanSunday = new HeatMapGuardPlanBean(1, guardTimesSunday);

    GuardTime guardTimeMonday = new GuardTime();
    guardTimeMonday.setStartTime(0);
    guardTimeMonday.setEndTime(3600 * 24);
    List<GuardTime> guardTimesMonday = new ArrayList<>();
    guardTimesMonday.add(guardTimeMonday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanMonday = new HeatMapGuardPlanBean(2, guardTimesMonday);

    GuardTime guardTimeTuesday = new GuardTime();
    guardTimeTuesday.setStartTime(0);
    guardTimeTuesday.setEndTime(3600 * 24);
    List<GuardTime> guardTimesTuesday = new ArrayList<>();
    guardTimesTuesday.add(guardTimeTuesday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanTuesday =
        new HeatMapGuardPlanBean(3, guardTimesTuesday);

    GuardTime guardTimeWednesday = new GuardTime();
    guardTimeWednesday.setStartTime(0);
    guardTimeWednesday.setEndTime(3600 * 24);
    List<GuardTime> guardTimesWednesday = new ArrayList<>();
    guardTimesWednesday.add(guardTimeWednesday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanWednesday =
        new HeatMapGuardPlanBean(4, guardTimesWednesday);

    GuardTime guardTimeThursday = new GuardTime();
    guardTimeThursday.setStartTime(0);
    guardTimeThursday.setEndTime(3600 * 24);
    List<GuardTime> guardTimesThursday = new ArrayList<>();
    guardTimesThursday.add(guardTimeThursday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanThursday =
        new HeatMapGuardPlanBean(5, guardTimesThursday);

    GuardTime guardTimeFriday = new GuardTime();
    guardTimeFriday.setStartTime(0);
    guardTimeFriday.setEndTime(3600 * 24);
    List<GuardTime> guardTimesFriday = new ArrayList<>();
    guardTimesFriday.add(guardTimeFriday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanFriday = new HeatMapGuardPlanBean(6, guardTimesFriday);

    GuardTime guardTimeSaturday = new GuardTime();
    guardTimeSaturday.setStartTime(0);
    guardTimeSaturday.setEndTime(3600 * 24);
    List<GuardTime> guardTimesSaturday = new ArrayList<>();
    guardTimesSaturday.add(guardTimeSaturday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanSaturday =
        new HeatMapGuardPlanBean(0, guardTimesSaturday);

    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanSunday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanMonday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanTuesday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanWednesday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanThursday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanFriday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanSaturday);
    return heatMapGuardPlanBeanList;
  }

  /**
   * Builds the workday plan: days 1 to 5 get the same 28800 to 64800 window as the daily default,
   * while days 6 and 0 get empty window lists rather than null.
   */
  public static List<HeatMapGuardPlanBean> getHeatMapGuardPlanBeans2SetWorkdayMode() {
    List<HeatMapGuardPlanBean> heatMapGuardPlanBeanList = new ArrayList<>();
    GuardTime guardTimeSunday = new GuardTime();
    guardTimeSunday.setStartTime(3600 * 8);
    guardTimeSunday.setEndTime(3600 * 18);
    List<GuardTime> guardTimesSunday = new ArrayList<>();
    guardTimesSunday.add(guardTimeSunday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanSunday = new HeatMapGuardPlanBean(1, guardTimesSunday);

    GuardTime guardTimeMonday = new GuardTime();
    guardTimeMonday.setStartTime(3600 * 8);
    guardTimeMonday.setEndTime(3600 * 18);
    List<GuardTime> guardTimesMonday = new ArrayList<>();
    guardTimesMonday.add(guardTimeMonday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanMonday = new HeatMapGuardPlanBean(2, guardTimesMonday);

    GuardTime guardTimeTuesday = new GuardTime();
    guardTimeTuesday.setStartTime(3600 * 8);
    guardTimeTuesday.setEndTime(3600 * 18);
    List<GuardTime> guardTimesTuesday = new ArrayList<>();
    guardTimesTuesday.add(guardTimeTuesday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanTuesday =
        new HeatMapGuardPlanBean(3, guardTimesTuesday);

    GuardTime guardTimeWednesday = new GuardTime();
    guardTimeWednesday.setStartTime(3600 * 8);
    guardTimeWednesday.setEndTime(3600 * 18);
    List<GuardTime> guardTimesWednesday = new ArrayList<>();
    guardTimesWednesday.add(guardTimeWednesday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanWednesday =
        new HeatMapGuardPlanBean(4, guardTimesWednesday);

    GuardTime guardTimeThursday = new GuardTime();
    guardTimeThursday.setStartTime(3600 * 8);
    guardTimeThursday.setEndTime(3600 * 18);
    List<GuardTime> guardTimesThursday = new ArrayList<>();
    guardTimesThursday.add(guardTimeThursday);
    HeatMapGuardPlanBean heatMapGuardPlanBeanThursday =
        new HeatMapGuardPlanBean(5, guardTimesThursday);

    // Each of these two days gets its own empty ArrayList, so adding a window to one leaves the
    // other empty.
    HeatMapGuardPlanBean heatMapGuardPlanBeanFriday = new HeatMapGuardPlanBean(6, new ArrayList<>());
    HeatMapGuardPlanBean heatMapGuardPlanBeanSaturday =
        new HeatMapGuardPlanBean(0, new ArrayList<>());

    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanSunday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanMonday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanTuesday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanWednesday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanThursday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanFriday);
    heatMapGuardPlanBeanList.add(heatMapGuardPlanBeanSaturday);
    return heatMapGuardPlanBeanList;
  }

  /**
   * Returns the stored list itself, so edits made by the caller change this bean.
   */
  public List<GuardTime> getGuardTimes() {
    return mGuardTimes;
  }

  public void setGuardTimes(List<GuardTime> guardTime) {
    mGuardTimes = guardTime;
  }

  public int getWeekDay() {
    return mWeekDay;
  }

  /**
   * No range check is made; the factories only use the values 0 to 6.
   */
  public void setWeekDay(int weekDay) {
    mWeekDay = weekDay;
  }
}
