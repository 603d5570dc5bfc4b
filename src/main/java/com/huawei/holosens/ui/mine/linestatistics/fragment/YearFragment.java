/*
 * Charts twelve monthly in or out values for the year held in currentCalendar. setQuery sends only
 * the year, as a string, and passes the response to handleResult, which cuts it to 12 values.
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

public class YearFragment extends DateBaseFragment {

    public YearFragment() {
        super();
    }

    public YearFragment(int layoutId) {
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
        String year = String.valueOf(currentCalendar.get(Calendar.YEAR));
        subscription = SendCmdInterfaceUtils.getInstance()
                .getPeopleCountYear(year, deviceId, StringUtils.parseInt(channelId, 0))
                .subscribe(new Action1<ResponseData<CmdResult<StatisticBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<StatisticBean>> result) {
                        // 12 buckets, one per month; a longer list is cut to the first twelve.
                        handleResult(result, index, 12);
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
