/*
 * Holds a month's recording dates as "yyyy-MM-dd" strings and answers neighbour-day questions
 * through a 31-character bitmap. toBinaryString reads only each string's day field, so all entries
 * are taken as one month. hasPreDate and hasNextDate index that bitmap string directly.
 */
package com.huawei.holosens.ui.home.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.prolificinteractive.materialcalendarview.CalendarDay;

public class RecordDatesBean implements Parcelable {
    @SerializedName("record_dates")
    private String[] recordDates; // 有录像的日期，格式如 "2022-03-20"

    public RecordDatesBean() {}

    public String[] getRecordDates() {
        return recordDates;
    }

    public void setRecordDates(String[] recordDates) {
        this.recordDates = recordDates;
    }

    /**
     * 获取录像的日期
     */
    public CalendarDay getDate() {
        if (recordDates.length == 0) {
            return null;
        }
        // Gives day 1 of the first entry's month, passing the month text minus one, the same
        // zero-based month PbCalendarData.putAll uses.
        return CalendarDay.from(Integer.parseInt(recordDates[0].split("-")[0]),
                Integer.parseInt(recordDates[0].split("-")[1]) - 1, 1);
    }

    /**
     * 前一天是否有录像
     */
    public boolean hasPreDate(PlayBackDate selectDate) {
        // 第一天没有
        if (selectDate.getDay() == 1) {
            return false;
        }
        // 前一天为1就代表有
        String recordStr = toBinaryString();
        // Day d sits at index d - 1, so the day before is at d - 2; selecting day 5 checks index
        // 3, which is day 4.
        return recordStr.charAt(selectDate.getDay() - 2) == '1';
    }

    public boolean hasNextDate(PlayBackDate selectDate) {
        // 这个月的最后一天没有
        if (selectDate.lastDayThisMonth() == selectDate.getDay()) {
            return false;
        }

        // 下个时间为1就代表有
        String recordStr = toBinaryString();
        // Index d holds day d + 1, the day after the selection.
        return recordStr.charAt(selectDate.getDay()) == '1';
    }

    /**
     * 返回 31 个字符，第 n 个字符代表当月第 n+1 天，1 代表有录像
     */
    public String toBinaryString() {
        int[] days = new int[recordDates.length];
        for (int i = 0; i < recordDates.length; i++) {
            days[i] = Integer.parseInt(recordDates[i].split("-")[2]);
        }

        // 最高位置 1 以保证二进制串长度固定为 32
        int recordInt = Integer.MIN_VALUE;
        for (int i = 0; i < days.length; i++) {
            // Day d sets bit 31 - d; days 1 and 3 set bits 30 and 28, so the final string starts
            // "101".
            recordInt |= (1 << (31 - days[i]));
        }

        String src = Integer.toBinaryString(recordInt);
        // Drops the always-set top bit, leaving exactly 31 characters, all '0' when there are no
        // dates.
        return src.substring(1);
    }

    public static RecordDatesBean empty() {
        return new RecordDatesBean(new String[0]);
    }

    public RecordDatesBean(String[] recordDates) {
        // A null array becomes empty, so toBinaryString gives 31 zeros and getDate returns null.
        this.recordDates = recordDates == null ? new String[0] : recordDates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(recordDates);
    }

    public RecordDatesBean(Parcel in) {
        recordDates = in.createStringArray();
    }

    public static final Creator<RecordDatesBean> CREATOR = new Creator<RecordDatesBean>() {
        @Override
        public RecordDatesBean createFromParcel(Parcel in) {
            return new RecordDatesBean(in);
        }

        @Override
        public RecordDatesBean[] newArray(int size) {
            return new RecordDatesBean[size];
        }
    };
}
