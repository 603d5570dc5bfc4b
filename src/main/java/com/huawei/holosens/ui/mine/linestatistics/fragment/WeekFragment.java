package com.huawei.holosens.ui.mine.linestatistics.fragment;

import android.text.TextUtils;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.mine.linestatistics.data.StatisticBean;
import com.huawei.holosens.utils.StringUtils;

import java.util.Calendar;

import rx.functions.Action1;

public class WeekFragment extends DateBaseFragment {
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
        // Deferred until resume, when refreshData reissues the stored query.
        if (!isResumed()) {
            return;
        }
        // Cancels the previous request so a stale week's response cannot replace the current one.
        cancelRequest();
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId) || isCustomRange(index)) {
            showEmpty();
            return;
        }
        updateWeekCalendars();
        // Both ends take their year from currentCalendar, while month and day come from the week
        // start and end calendars.
        String year = String.valueOf(currentCalendar.get(Calendar.YEAR));
        String startMonth = padTwoDigits(weekStartCalendar.get(Calendar.MONTH) + 1);
        String startDate = padTwoDigits(weekStartCalendar.get(Calendar.DAY_OF_MONTH));
        String start = year + startMonth + startDate;

        String endMonth = padTwoDigits(weekEndCalendar.get(Calendar.MONTH) + 1);
        String endDate = padTwoDigits(weekEndCalendar.get(Calendar.DAY_OF_MONTH));
        String end = year + endMonth + endDate;
        subscription = SendCmdInterfaceUtils.getInstance()
                .getPeopleCountDays(start, end, deviceId, StringUtils.parseInt(channelId, 0))
                .subscribe(new Action1<ResponseData<CmdResult<StatisticBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<StatisticBean>> result) {
                        // Seven daily buckets; the response must hold at least seven values or
                        // limitList throws.
                        handleResult(result, index, 7);
                    }
                });
    }

    /**
     * The first and the last day of currentCalendar's week.
     */
    public final void updateWeekCalendars() {
        weekStartCalendar = (Calendar) currentCalendar.clone();
        weekStartCalendar.set(Calendar.DAY_OF_WEEK, weekStartCalendar.getFirstDayOfWeek());
        weekEndCalendar = (Calendar) weekStartCalendar.clone();
        weekEndCalendar.add(Calendar.DAY_OF_MONTH, 6);
    }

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
