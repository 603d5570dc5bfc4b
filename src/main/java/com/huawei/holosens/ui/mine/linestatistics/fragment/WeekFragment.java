/*
 * Charts seven daily in or out values for the week that contains currentCalendar.
 * updateWeekCalendars sets the week's start day and the day six days later. setQuery formats both
 * days as yyyyMMdd strings and sends them as a range request. The response is cut to seven values
 * before it is charted.
 */
package com.huawei.holosens.ui.mine.linestatistics.fragment;

import android.text.TextUtils;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.mine.linestatistics.data.StatisticBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.StringUtils;

import java.util.Calendar;

import rx.functions.Action1;

public class WeekFragment extends DateBaseFragment {
    /**
     * Both are set again by updateWeekCalendars on each query; the end is a clone of the start
     * moved six days on.
     */
    public Calendar weekStartCalendar;
    public Calendar weekEndCalendar;

    public WeekFragment() {
        super();
    }

    public WeekFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public void setQuery(int index, String deviceId, String channelId) {
        super.setQuery(index, deviceId, channelId);
        // Not resumed yet: keep the loading state; onResume repeats the query.
        if (!isResumed()) {
            return;
        }
        // Drops the previous request so its late response cannot replace this chart.
        cancelRequest();
        // Missing ids or an index other than 0 or 1 show the empty view.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId) || isCustomRange(index)) {
            showEmpty();
            return;
        }
        updateWeekCalendars();
        // Each end takes its year, month and day from its own calendar: a week can span two years.
        String year = String.valueOf(weekStartCalendar.get(Calendar.YEAR));
        String startMonth = padTwoDigits(weekStartCalendar.get(Calendar.MONTH) + 1);
        String startDate = padTwoDigits(weekStartCalendar.get(Calendar.DAY_OF_MONTH));
        // Month index 0 and day 7 give "01" and "07" after the +1 and the padding.
        String start = year + startMonth + startDate;

        String endMonth = padTwoDigits(weekEndCalendar.get(Calendar.MONTH) + 1);
        String endDate = padTwoDigits(weekEndCalendar.get(Calendar.DAY_OF_MONTH));
        // The int year joins the padded strings by string concatenation, so the result has the
        // same yyyyMMdd form as start.
        String end = weekEndCalendar.get(Calendar.YEAR) + endMonth + endDate;
        subscription = SendCmdInterfaceUtils.getInstance()
                .getPeopleCountDays(start, end, deviceId, StringUtils.parseInt(channelId, 0))
                .subscribe(new Action1<ResponseData<CmdResult<StatisticBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<StatisticBean>> result) {
                        // Seven daily buckets; a response with more values is cut to seven.
                        handleResult(result, index, 7);
                    }
                });
    }

    /**
     * The first (Monday) and the last (Sunday) day of currentCalendar's week.
     */
    public final void updateWeekCalendars() {
        // Monday to Sunday, as WeekValueFormatter labels the seven buckets.
        weekStartCalendar = DateUtil.getWeekBounds(currentCalendar)[0];
        // Cloned so that moving the end leaves weekStartCalendar unchanged; add rolls over month
        // and year ends, so a start on the 29th of a 31-day month ends on the 4th of the next
        // month.
        weekEndCalendar = (Calendar) weekStartCalendar.clone();
        weekEndCalendar.add(Calendar.DAY_OF_MONTH, 6);
    }

    /**
     * Runs on each resume, after the x-axis is rebuilt, and recomputes the week before repeating
     * the query.
     */
    @Override
    public void refreshData() {
        super.refreshData();
        setQuery(channelIndex, deviceId, channelId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_passenger_flow;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
    }
}
