/*
 * Describes one request for record dates over a span of months, tagged with a request id, and
 * filters a returned array of date strings down to those inside the span. Year and month are
 * compared as a single month count, so a span can cross a year boundary; both ends are inclusive.
 */
package com.huawei.holosens.ui.home.live.bean;

import android.text.TextUtils;

import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalRecordDatesRequest {
    private final int mStartYear;
    private final int mStartMonth;
    private final int mEndYear;
    private final int mEndMonth;
    private final int mRequestId;

    private LocalRecordDatesRequest(
            int requestId, int startYear, int startMonth, int endYear, int endMonth) {
        this.mRequestId = requestId;
        this.mStartYear = startYear;
        this.mStartMonth = startMonth;
        this.mEndYear = endYear;
        this.mEndMonth = endMonth;
    }

    private boolean isInsideMonthRange(int year, int month) {
        // 以月份总数比较, 支持跨年的范围
        int value = year * 12 + month;
        return mStartYear * 12 + mStartMonth <= value
                && value <= mEndYear * 12 + mEndMonth;
    }

    public static LocalRecordDatesRequest newRequest(
            int requestId, int startYear, int startMonth, int endYear, int endMonth) {
        return new LocalRecordDatesRequest(requestId, startYear, startMonth, endYear, endMonth);
    }

    public RecordDatesBean getTargetRangeRecordDates(String[] recordDayArray) {
        if (ArrayUtil.isArrayEmpty(recordDayArray)) {
            // A null or empty array is wrapped as given, with no filtering.
            return new RecordDatesBean(recordDayArray);
        }

        List<String> filteredDates = new ArrayList<>();
        for (String date : recordDayArray) {
            if (TextUtils.isEmpty(date)) {
                continue;
            }

            // Entries are split on '-' as year-month-day; only the first two parts are read, so
            // the day is never checked.
            String[] yearMonthDay = date.split("-");
            if (yearMonthDay.length < 2) {
                continue;
            }

            // A part that fails to parse becomes -1 and the entry is dropped.
            int year = StringUtils.parseInt(yearMonthDay[0], -1);
            int month = StringUtils.parseInt(yearMonthDay[1], -1);
            if (year < 0 || month < 0) {
                continue;
            }

            if (isInsideMonthRange(year, month)) {
                filteredDates.add(date);
            }
        }

        return new RecordDatesBean(filteredDates.toArray(new String[]{}));
    }

    /**
     * True only when requestId equals the id given at creation.
     */
    public boolean isCurrRequest(int requestId) {
        return mRequestId == requestId;
    }

    /**
     * Single-month request: start and end are the same year and month.
     */
    public static LocalRecordDatesRequest newRequest(int requestId, int year, int month) {
        return newRequest(requestId, year, month, year, month);
    }
}
