/*
 * Caches which days have recordings, per type and calendar month, as day sets in one string-keyed
 * map. putAll fills it from a RecordDatesBean, and rememberEmptyYearAndMonth marks a month as
 * fetched with no days. hasCache then tells whether a month was loaded, and hasRecord whether a
 * given day has a recording. Months are zero-based: putAll subtracts one from the month text, so
 * callers must pass months the same way.
 */
package com.huawei.holosens.ui.home.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.utils.DateUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * 回放页面日历数据
 */
public class PbCalendarData implements Parcelable {
    public static final int CLOUD = 0;
    public static final int LOCAL = 1;
    /**
     * Holds the map handed to the constructor as is, so puts and clear change the caller's map
     * too. A key with an empty set means the month was fetched and had no recordings.
     */
    private final Map<String, Set<Integer>> mCalenderData;

    public PbCalendarData(Map<String, Set<Integer>> calenderData) {
        mCalenderData = calenderData;
    }

    public static final Creator<PbCalendarData> CREATOR = new Creator<PbCalendarData>() {
        @Override
        public PbCalendarData createFromParcel(Parcel in) {
            return new PbCalendarData(new HashMap<>());
        }

        @Override
        public PbCalendarData[] newArray(int size) {
            return new PbCalendarData[size];
        }
    };

    /**
     * True as soon as any entry exists for the month, even an empty day set.
     */
    private boolean contains(int type, int year, int month) {
        return mCalenderData.containsKey(key(type, year, month));
    }

    private CalendarDay getNextDay(PlayBackDate date) {
        int year = date.getYear();
        int month = date.getMonth();
        int day = date.getDay();

        int newYear = year;
        int newMonth = month;
        int newDay = day;

        if (day == DateUtil.getDaysInMonth(year, month)) {
            newDay = 1;

            if (month == 11) {
                newMonth = 0;
                newYear++;
            } else {
                newMonth++;
            }
        } else {
            newDay++;
        }

        Timber.d("next day : %s-%s-%s", newYear, newMonth, newDay);
        return CalendarDay.from(newYear, newMonth, newDay);
    }

    private CalendarDay getPreDay(PlayBackDate date) {
        int year = date.getYear();
        int month = date.getMonth();
        int day = date.getDay();

        int newYear = year;
        int newMonth = month;
        int newDay = day;
        if (day == 1) {
            if (month == 0) {
                newMonth = 11;
                newYear--;
            } else {
                newMonth--;
            }
            newDay = DateUtil.getDaysInMonth(newYear, newMonth);
        } else {
            newDay--;
        }

        Timber.d("pre day : %s-%s-%s", newYear, newMonth, newDay);
        return CalendarDay.from(newYear, newMonth, newDay);
    }

    /**
     * The type comes first, so different types for the same month get separate keys. After the
     * dash, year * 12 and then the month are appended as text.
     */
    private String key(int type, int year, int month) {
        return type + "-" + year * 12 + month;
    }

    /**
     * Creates the month's day set on first use, and later days of that month are added to it.
     * Putting the same day twice has no further effect because it is a set.
     */
    private void put(int type, int year, int month, int day) {
        String key = key(type, year, month);
        Set<Integer> monthSet = mCalenderData.get(key);
        if (monthSet == null) {
            monthSet = new HashSet<>();
            mCalenderData.put(key, monthSet);
        }
        monthSet.add(day);
    }

    public void clear() {
        mCalenderData.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Also true for months marked by rememberEmptyYearAndMonth, so a known-empty month counts as
     * loaded while hasRecord stays false for every day in it.
     */
    public boolean hasCache(int type, PlayBackDate date) {
        return contains(type, date.getYear(), date.getMonth());
    }

    public boolean hasRecord(int type, int year, int month, int day) {
        String key = this.key(type, year, month);
        Set<Integer> monthRecords = mCalenderData.get(key);
        return monthRecords != null && monthRecords.contains(day);
    }

    public void putAll(int type, RecordDatesBean recordDatesBean) {
        // Each string is split on '-' as year-month-day, so "2022-03-20" stores day 20 under month
        // 2 of 2022. Text in any other shape throws from parseInt or the array index.
        for (String s : recordDatesBean.getRecordDates()) {
            put(type, Integer.parseInt(s.split("-")[0]), Integer.parseInt(s.split("-")[1]) - 1,
                    Integer.parseInt(s.split("-")[2]));
        }

        Timber.d(toString());
    }

    /**
     * 记录这个月没有录像日历数据
     */
    public void rememberEmptyYearAndMonth(int type, int[] yearAndMonth) {
        // Expects exactly {year, month}; null or any other length is ignored. An existing entry is
        // kept, so days already stored for that month are not lost.
        if (yearAndMonth != null && yearAndMonth.length == 2) {
            String key = key(type, yearAndMonth[0], yearAndMonth[1]);
            if (!mCalenderData.containsKey(key)) {
                mCalenderData.put(key, new HashSet<>());
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder calendar = new StringBuilder();
        for (Map.Entry<String, Set<Integer>> entry : mCalenderData.entrySet()) {
            Set<Integer> days = entry.getValue();
            StringBuilder dayString = new StringBuilder();
            if (days != null) {
                for (Integer i : days) {
                    dayString.append(i).append(", ");
                }
            }
            calendar.append("key : ").append(entry.getKey()).append(", value : ").append(dayString);
        }

        return "PbCalendarData{" + calendar + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(mCalenderData);
    }
}
