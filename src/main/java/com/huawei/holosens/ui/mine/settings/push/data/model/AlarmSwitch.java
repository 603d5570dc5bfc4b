/*
 * Gson model of an alarm reminder setting: an on/off string, a week string, a device string and a
 * list of time windows. isAllPeriod decides whether the setting covers the whole day on every day
 * by checking the week and switch values and then merging the sorted windows into one span.
 * TimeListBean is one begin/end window in "HH:mm:ss" form; its compareTo orders by begin time and
 * then by end time, which the sort in isAllPeriod relies on.
 */
package com.huawei.holosens.ui.mine.settings.push.data.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.utils.DateUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class AlarmSwitch implements Serializable {

    @SerializedName("reminder_device")
    private String mReminderDevice;

    @SerializedName("switch")
    private String mSwitchX;

    @SerializedName("time_list")
    private List<TimeListBean> mTimeList;

    @SerializedName("week")
    private String mWeek;

    public String getReminderDevice() {
        return mReminderDevice;
    }

    public String getSwitch() {
        return mSwitchX;
    }

    public List<TimeListBean> getTimeList() {
        return mTimeList;
    }

    public String getWeek() {
        return mWeek;
    }

    /**
     * A null week passes this check like "1234567"; any other week value returns false before the
     * time list is examined.
     */
    public boolean isAllPeriod() {
        if (this.getWeek() != null && !this.getWeek().equals("1234567"))
            return false;
        if ("close".equals(getSwitch()))
            return false;
        // A missing or empty time list counts as covering the whole day.
        if (mTimeList == null || mTimeList.isEmpty()) {
            return true;
        }
        // Sorts the stored list in place, so callers later see the reordered list; an unmodifiable
        // list throws UnsupportedOperationException here.
        Collections.sort(getTimeList());

        // After sorting, element 0 has the earliest begin, which must be "00:00:00" for a true
        // result.
        String beginTime = getTimeList().get(0).getBeginTime();
        String endTime = getTimeList().get(0).getEndTime();

        // endTime is the latest end seen so far, so overlapping or nested windows merge. Example:
        // 00:00:00–12:00:00 and 11:00:00–23:59:59 have no gap because 12:00:00 is not before
        // 11:00:00, endTime becomes 23:59:59 and the result is true; 00:00:00–08:00:00 and
        // 09:00:00–23:59:59 return false at the gap.
        for (int i = 0; i < mTimeList.size() - 1; i++) {
            TimeListBean timeBean1 = mTimeList.get(i);
            TimeListBean timeBean2 = mTimeList.get(i + 1);
            int doubleHavePeriod = DateUtil.compareDateStrings(
                    endTime,
                    timeBean2.getBeginTime(),
                    "HH:mm:ss"
            );
            //前者的结束时间小于后者的开始时间
            if (doubleHavePeriod < 0) {
                return false;
            }
            int compareTime = DateUtil.compareDateStrings(
                    endTime,
                    timeBean2.getEndTime(),
                    "HH:mm:ss"
            );
            // Keeps the later end seen so far.
            if (compareTime < 0) {
                endTime = timeBean2.getEndTime();
            }
        }
        // Only the minutes are checked at the end, so "23:59:00" and "23:59:59" both count as the
        // end of the day.
        return !TextUtils.isEmpty(beginTime) &&
                !TextUtils.isEmpty(endTime) &&
                beginTime.equals("00:00:00") &&
                endTime.startsWith("23:59");
    }

    public void setReminderDevice(String reminderDevice) {
        mReminderDevice = reminderDevice;
    }

    public void setSwitch(String aSwitch) {
        mSwitchX = aSwitch;
    }

    public void setTimeList(List<TimeListBean> timeList) {
        mTimeList = timeList;
    }

    public void setWeek(String week) {
        mWeek = week;
    }

    @NonNull
    @Override
    public String toString() {
        return "AlarmSwitch{" +
                "mSwitchX='" + mSwitchX + '\'' +
                ", mWeek='" + mWeek + '\'' +
                ", mTimeList=" + mTimeList +
                ", mReminderDevice='" + mReminderDevice + '\'' +
                '}';
    }

    /**
     * One reminder window; selected is transient, so neither Java serialization nor Gson's default
     * settings write it, while isCloudConfigured is written under its field name.
     */
    public static class TimeListBean implements Serializable, Comparable<TimeListBean> {

        @SerializedName("begin_time")
        private String beginTime;
        @SerializedName("end_time")
        private String endTime;

        private boolean isCloudConfigured;
        private transient boolean selected;

        public TimeListBean(String beginTime, String endTime) {
            this.beginTime = beginTime;
            this.endTime = endTime;
            this.selected = false;
        }

        /**
         * Equality compares both times through compareDateStrings in "HH:mm:ss" form; a
         * non-TimeListBean or null argument gives false.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof TimeListBean)) {
                return false;
            }
            return DateUtil.compareDateStrings(beginTime, ((TimeListBean) obj).beginTime, "HH:mm:ss") == 0 &&
                    DateUtil.compareDateStrings(endTime, ((TimeListBean) obj).endTime, "HH:mm:ss") == 0;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        @Override
        public int hashCode() {
            return Objects.hash(beginTime, endTime);
        }

        public boolean isCloudConfigured() {
            return isCloudConfigured;
        }

        /**
         * True only when both times are null or empty; a window with only one time set is not
         * empty.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(beginTime) && TextUtils.isEmpty(endTime);
        }

        public boolean isSelected() {
            return selected;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public void setCloudConfigured(boolean cloudConfigured) {
            isCloudConfigured = cloudConfigured;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Returns {hour, minute} from the chosen time, e.g. "08:30:00" gives {8, 30}; seconds are
         * dropped, a null time throws NullPointerException, and text with no colon or non-numeric
         * parts throws.
         */
        public int[] timeAry(boolean begin) {
            String time = begin ? beginTime : endTime;
            String[] split = time.split(":");
            int hour = Integer.parseInt(split[0]);
            int minute = Integer.parseInt(split[1]);
            return new int[]{hour, minute};
        }

        @NonNull
        @Override
        public String toString() {
            return "TimeListBean{" +
                    "beginTime='" + beginTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    '}';
        }

        @Override
        public int compareTo(TimeListBean o) {
            int i = DateUtil.compareDateStrings(this.beginTime, o.beginTime, "HH:mm:ss");
            if (i == 0) {
                return DateUtil.compareDateStrings(this.endTime, o.endTime, "HH:mm:ss");
            }
            return i;
        }
    }
}
