/*
 * Lets the user pick a device channel for people-count statistics (power 5) or heat-map analysis
 * (power 4), and checks the device before the channel is handed back. A click first checks that
 * the channel shares the power read from the launch intent. Power 4 then asks the device whether
 * it supports heat maps before the parent's selection handling continues. Power 5 delays the
 * parent's return until a daily statistics request comes back with data. Loading is shown with a
 * timeout and dismissed on each failure path, each of which ends in a toast.
 */
package com.huawei.holosens.ui.mine.linestatistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.heatmap.SelectDeviceChannelActivity;
import com.huawei.holosens.ui.devices.heatmap.data.model.CMDHeatMapParam;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.mine.linestatistics.data.StatisticBean;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 人流量统计、热区分析选择设备
 *
 */
public class SmartFuncSelectDeviceActivity extends SelectDeviceChannelActivity {
    /**
     * Set to the current time in onCreate; requestStatistics builds its day string from it, so it
     * must exist before any channel is returned.
     */
    public Calendar calendar;
    /**
     * Power id from the launch intent, 0 if absent; it picks both the power a channel must share
     * and which device check runs.
     */
    public int sharedPower;

    /**
     * Only a positive power goes into the intent, so 0 or less leaves onCreate's default of 0;
     * powers 4 and 5 also add a search_type extra. The result returns through
     * startActivityForResult with requestCode.
     */
    public static void start(Activity activity, String previousChannelId, int sharedPower, int requestCode) {
        Intent intent = new Intent(activity, SmartFuncSelectDeviceActivity.class);
        intent.putExtra("device_channel_id", previousChannelId);
        if (sharedPower > 0) {
            intent.putExtra("shared_power", sharedPower);
            if (sharedPower == 4 || sharedPower == 5) {
                intent.putExtra("search_type", "\u89c6\u9891");
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        sharedPower = getIntent().getIntExtra("shared_power", 0);
    }

    @Override
    public void onChannelClicked(Channel channel) {
        // The channel is recorded as selected before the permission check, so a denied channel is
        // still set; a null power list counts as no restriction.
        setSelectedChannel(channel);
        if (channel.getSharedPowers() == null) {
            proceedWithChannel(channel);
            return;
        }
        // The lambda parameter shadows the field, so this.sharedPower is the intent value; one
        // matching power id is enough.
        boolean hasPermission = channel.getSharedPowers().stream().anyMatch(sharedPower -> sharedPower.getPowerId() == this.sharedPower);
        if (!hasPermission) {
            ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.the_power_is_not_shared));
            return;
        }
        proceedWithChannel(channel);
    }

    public final void proceedWithChannel(@NonNull Channel channel) {
        // Loading is shown for up to 60 s before branching; the checks below dismiss it on their
        // failure paths.
        showLoadingForDuration(false, false, 60000L);
        switch (sharedPower) {
            case 5:
                // 人流量统计
                handleChannelSelection(channel);
                break;
            case 4:
                // 热区分析
                checkHeatMapSupport(channel, () -> continueWithChannel(channel));
                break;
            default:
                handleChannelSelection(channel);
        }
    }

    private void continueWithChannel(Channel channel) {
        handleChannelSelection(channel);
    }

    /**
     * Calls the parent directly so the power-5 override is not re-entered, which would send the
     * statistics request again.
     */
    private void selectChannelDirect(Channel channel) {
        super.returnSelectedChannel(channel);
    }

    @Override
    public void returnSelectedChannel(Channel channel) {
        // 人流量统计
        if (sharedPower == 5) {
            // For power 5 the parent's return waits until the daily statistics request yields
            // non-null data.
            requestStatistics(channel, () -> selectChannelDirect(channel));
        } else {
            super.returnSelectedChannel(channel);
        }
    }

    /**
     * 请求设备日统计数据，判断是否支持
     */
    public final void requestStatistics(@NonNull Channel channel, Action0 action0) {
        showLoadingWithTimeout(30000, null);
        // Calendar.MONTH is zero-based, so month index 2 becomes 3 before formatting; the day
        // string is year, then month, then day.
        String month = formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
        String day = formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
        String time = calendar.get(Calendar.YEAR) + month + day;
        String deviceId = channel.getParentDeviceId();
        // Integer.parseInt throws NumberFormatException if the channel id is not numeric.
        int channelId = Integer.parseInt(channel.getChannelId());
        SendCmdInterfaceUtils.getInstance().getPeopleCountDay(time, deviceId, channelId)
                .subscribe(new Action1<ResponseData<CmdResult<StatisticBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<StatisticBean>> responseData) {
                        // A transport error or a command error dismisses the loading, then shows
                        // the response's error with request_fail as the fallback text.
                        if (responseData.hasError() || SmartTaskUtils.hasCmdError(responseData)) {
                            dismissLoadingWithListener(() -> showRequestError(responseData));
                            return;
                        }
                        // On success the loading is left showing and control passes to the action.
                        if (!responseData.isDataNull()) {
                            if (action0 != null) {
                                action0.call();
                            }
                            return;
                        }
                        // No error but no data is reported as a generic request failure.
                        dismissLoadingWithListener(() -> showRequestFailToast());
                    }

                    private void showRequestError(ResponseData responseData) {
                        showErrorWithFallback(responseData, getString(R.string.request_fail));
                    }

                    private void showRequestFailToast() {
                        ToastUtils.showToastRes(currentActivity, R.string.request_fail);
                    }
                });
    }

    /**
     * 请求是否支持热力图
     */
    public final void checkHeatMapSupport(@NonNull Channel channel, Action0 action0) {
        // Both ids are needed for the command; if either is missing, the loading is dismissed and
        // data_error is shown.
        if (TextUtils.isEmpty(channel.getParentDeviceId()) || TextUtils.isEmpty(channel.getChannelId())) {
            dismissLoading();
            ToastUtils.showToastRes(currentActivity, R.string.data_error);
            return;
        }

        // The helper returns -1 when parsing fails, so non-numeric and negative ids take the same
        // data_error path.
        int channelNumber = StringUtils.parseInt(channel.getChannelId(), -1);
        if (channelNumber < 0) {
            dismissLoading();
            ToastUtils.showToastRes(currentActivity, R.string.data_error);
            return;
        }
        // The +08:00 in the pattern is literal text, not computed from a zone; the time part uses
        // the formatter's default zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00", Locale.ROOT);
        CMDHeatMapParam cmdHeatMapParam = new CMDHeatMapParam();
        cmdHeatMapParam.setChannelId(channelNumber);
        cmdHeatMapParam.setType("day");
        // Asks for a day-type heat map starting from today's date.
        cmdHeatMapParam.setStartTime(simpleDateFormat.format(CalendarDay.today().getCalendar().getTime()));

        BaseRequestParam requestParam = new BaseRequestParam();
        // LinkedHashMap keeps insertion order, so method comes before param in the request.
        AbstractMap<String, Object> param = new LinkedHashMap<>();
        param.put("method", "heatmap_space");
        param.put("param", new Gson().toJsonTree(cmdHeatMapParam));
        requestParam.putAll(param);
        // Auth headers are built from the token in local storage.
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        SendCmdInterfaceUtils.getInstance().sendRequest(requestParam, channel.getParentDeviceId(), channel.getChannelId())
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> responseBody) {
                        // No data at all is shown as an abnormal device status.
                        if (responseBody.isDataNull()) {
                            dismissLoadingWithListener(() -> showStatusAbnormalToast());
                            return;
                        }
                        // Data with a null result or an error means the device does not support
                        // heat maps.
                        if (responseBody.getData().isResultNull() || responseBody.getData().hasError()) {
                            dismissLoadingWithListener(() -> showHeatMapUnsupportedToast());
                            return;
                        }
                        // The action runs with the loading still showing.
                        if (action0 != null) {
                            action0.call();
                        }
                    }

                    private void showStatusAbnormalToast() {
                        ToastUtils.showToastRes(currentActivity, R.string.device_status_is_abnormal);
                    }

                    private void showHeatMapUnsupportedToast() {
                        ToastUtils.showToastRes(currentActivity, R.string.device_not_support_heat_map);
                    }
                });
    }
}
