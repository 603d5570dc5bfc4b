/*
 * Charts the hourly in or out counts for the day held in currentCalendar. setQuery sends that day
 * as a yyyyMMdd string and passes the response to handleResult with a limit of 24 values, one per
 * hour.
 */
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

public class DayFragment extends DateBaseFragment {

    public DayFragment() {
        super();
    }

    public DayFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public void setQuery(int index, String deviceId, String channelId) {
        super.setQuery(index, deviceId, channelId);
        // Before resume only the loading state is shown; onResume calls refreshData, which sends
        // the query then.
        if (!isResumed()) {
            return;
        }
        // Drops the previous request so its late response cannot replace this chart.
        cancelRequest();
        // Missing ids or an index other than 0 or 1 leave nothing to request.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId) || isCustomRange(index)) {
            showEmpty();
            return;
        }
        String year = String.valueOf(currentCalendar.get(Calendar.YEAR));
        // Calendar months count from 0, hence the +1: month index 2 and day 5 give "03" and "05".
        String month = padTwoDigits(currentCalendar.get(Calendar.MONTH) + 1);
        String day = padTwoDigits(currentCalendar.get(Calendar.DAY_OF_MONTH));
        // The channel id is parsed to an int, with 0 passed as the fallback.
        subscription = SendCmdInterfaceUtils.getInstance()
                .getPeopleCountDay(year + month + day, deviceId, StringUtils.parseInt(channelId, 0))
                .subscribe(new Action1<ResponseData<CmdResult<StatisticBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<StatisticBean>> result) {
                        handleResult(result, index, 24);
                    }
                });
    }

    /**
     * Runs on each resume through the base onResume, after the x-axis is rebuilt, and repeats the
     * stored query.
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
