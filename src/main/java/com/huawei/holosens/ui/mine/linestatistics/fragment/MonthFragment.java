/*
 * Charts one in or out value per day for the month held in currentCalendar. The request covers the
 * start and end dates that DateUtil.getMonthRange gives for that month, formatted as yyyyMMdd. The
 * response is cut to the number of days in that month.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

import rx.functions.Action1;

public class MonthFragment extends DateBaseFragment {

    public MonthFragment() {
        super();
    }

    public MonthFragment(int layoutId) {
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


        // The zero-based Calendar month is passed as is; range[0] and range[1] are sent as the
        // start and end of the request.
        String[] range = DateUtil.getMonthRange(new SimpleDateFormat("yyyyMMdd"),
                currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH));
        // The month's real length caps the bars: 30 for a 30-day month, 29 for a leap-year
        // February. It is read here, before the request is sent, and captured by the callback.
        int days = currentCalendar.getActualMaximum(Calendar.DATE);
        subscription = SendCmdInterfaceUtils.getInstance()
                .getPeopleCountDays(range[0], range[1], deviceId, StringUtils.parseInt(channelId, 0))
                .subscribe(new Action1<ResponseData<CmdResult<StatisticBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<StatisticBean>> result) {
                        handleResult(result, index, days);
                    }
                });
    }

    /**
     * Runs on each resume, after the x-axis is rebuilt, and repeats the stored query.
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
