/*
 * Shows the crowd-analysis features of one device channel and lets the user turn each one off or
 * open its configuration screen. onCreate reads the device, channel, ability and status strings
 * from the intent. The ability string decides which feature rows are visible, the status JSON
 * decides which switches are selected, and onResume refreshes that JSON from the device. Tapping a
 * selected switch disables the feature: queryStatistics hands the read result to
 * StatisticsCallback, which writes it back disabled and lets SwitchResetCallback clear the switch,
 * while leave-station is read and written back here in one flatMap chain. Tapping an unselected
 * switch or a config link opens the matching configuration screen.
 */
package com.huawei.holosens.main.fragment.home.smarttask;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.ChannelIntelligent;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holobase.bean.PutConfigResponse;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.bean.smart.SmartStatusResult;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.net.retrofit.request.ResponseTransformer;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.ui.devices.smarttask.LineStatisticsConfigActivity;

public class CrowdConfigActivity extends BaseActivity {

    /**
     * Selected state stands for "feature enabled on the channel"; onClick reads it to choose
     * between disabling and configuring, and it is public so SwitchResetCallback can clear it.
     */
    public ImageView lineStatisticsSwitch;

    public ImageView queueLengthSwitch;

    public ImageView peopleCountRegionSwitch;

    public ImageView heatMapSwitch;

    /**
     * Unlike the other four switches, this one is cleared by onLeaveStationConfigSaved in this
     * class rather than by SwitchResetCallback.
     */
    public ImageView leaveStationSwitch;

    /**
     * Device the commands go to; queryStatistics, disableLeaveStationAlarm and the leave-station
     * branch of openStatisticsPage return without a request when it is null or empty.
     */
    public String deviceId;

    /**
     * Ability string from the intent, searched by substring for keys such as crowd_queue; it is
     * set only in onCreate.
     */
    public String channelAbility;

    /**
     * Status JSON that updateSwitchStates parses as SmartStatusResult; it starts as the intent
     * extra and is replaced by fetchIntelligentStatus on each resume.
     */
    public String channelIntelligent;

    /**
     * Channel number, 0 when the intent has no channel_id extra; it is sent inside the command
     * param and, as a string, as a request argument.
     */
    public int channelId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crowd_config);
        // The activity is passed as the title bar's click listener, so its back button arrives in
        // onClick as left_btn.
        getTitleBar().setup(R.drawable.selector_back_icon, -1, R.string.crowd_alarm, this);
        // The extras must be read before the two update calls at the end of onCreate, which work
        // only from these fields.
        channelAbility = getIntent().getStringExtra("channel_ability");
        channelIntelligent = getIntent().getStringExtra("channel_intelligent");
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        // The switches are looked up before updateSwitchStates runs, since it calls setSelected on
        // these fields.
        lineStatisticsSwitch = (ImageView) findViewById(R.id.line_statistics_switch);
        queueLengthSwitch = (ImageView) findViewById(R.id.queue_length_switch);
        peopleCountRegionSwitch = (ImageView) findViewById(R.id.people_count_region_switch);
        heatMapSwitch = (ImageView) findViewById(R.id.heat_map_switch);
        leaveStationSwitch = (ImageView) findViewById(R.id.leave_station_switch);
        // Each feature has a text link and a switch, both routed to onClick; the link always opens
        // configuration, while the switch disables or configures depending on its state.
        findViewById(R.id.tv_line_statistics_config).setOnClickListener(this);
        lineStatisticsSwitch.setOnClickListener(this);
        findViewById(R.id.tv_queue_length_config).setOnClickListener(this);
        queueLengthSwitch.setOnClickListener(this);
        findViewById(R.id.tv_people_count_region_config).setOnClickListener(this);
        peopleCountRegionSwitch.setOnClickListener(this);
        findViewById(R.id.tv_heat_map_config).setOnClickListener(this);
        heatMapSwitch.setOnClickListener(this);
        findViewById(R.id.tv_leave_station_config).setOnClickListener(this);
        leaveStationSwitch.setOnClickListener(this);
        // Visibility comes from the intent's ability string and the first switch states from its
        // status string, so the screen is filled before the device answers.
        updateFeatureVisibility();
        updateSwitchStates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after a configuration screen closes, so
        // switch states are re-read from the device each time.
        fetchIntelligentStatus();
    }

    /**
     * 查询配置信息
     */
    public final void queryStatistics(final int type) {
        // Reads the current configuration of one feature as the first half of disabling it: type 0
        // to 3 picks the get method (2 gives people_count_region_get), and StatisticsCallback,
        // built with the same type, sends the matching set command. The loading indicator shown
        // here stays up until that callback chain dismisses it.
        if (TextUtils.isEmpty(deviceId)) return;
        showLoading(false);
        JSONObject param = new JSONObject();
        // If the put throws, the stack trace is printed and the request still goes out without
        // channel_id in its param.
        try {
            param.put("channel_id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam cmdParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        if (type == 0) {
            paramMap.put("method", "people_count_get");
        } else if (type == 1) {
            paramMap.put("method", "people_queue_get");
        } else if (type == 2) {
            paramMap.put("method", "people_count_region_get");
        } else if (type == 3) {
            paramMap.put("method", "heatmap_get");
        }
        paramMap.put("param", param);
        cmdParam.putAll(paramMap);
        // Every request in this class carries headers built from the token held in LocalStore.
        cmdParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).sendCmd(cmdParam, deviceId, String.valueOf(channelId)).subscribe(new StatisticsCallback(this, type));
    }

    /**
     * 取消离站检测
     */
    public final void disableLeaveStationAlarm() {
        // Disables leave-station detection by reading the stored leave-station configuration and
        // writing it back with its state off; flatMap makes the write start only after the read
        // returns.
        if (TextUtils.isEmpty(deviceId)) return;
        showLoading(false);
        BaseRequestParam request = new BaseRequestParam();
        request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // The read is keyed by the logged-in user id from getLoginUserId plus the device and
        // channel.
        AppImpl.getInstance(mActivity).getLeaveStationConfig(request, getLoginUserId(),
                deviceId, String.valueOf(channelId))
            .flatMap(new Func1<ResponseData<LeaveStationAlarmBean>,
                Observable<ResponseData<PutConfigResponse>>>() {
                @Override
                public Observable<ResponseData<PutConfigResponse>>
                call(ResponseData<LeaveStationAlarmBean> responseData) {
                    // On code 1000 the returned bean goes through resetRegionIndex, is switched
                    // off with setState(false), and toParam turns it into the write request.
                    if (responseData.getCode() == 1000) {
                        LeaveStationAlarmBean content =
                            responseData.getData();
                        BaseRequestParam param = new BaseRequestParam();
                        param.putAll(content.resetRegionIndex().setState(false).
                            toParam(deviceId, String.valueOf(channelId)));
                        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
                        return AppImpl.getInstance(CrowdConfigActivity.this.mActivity).
                            setLeaveStationConfig(param, getLoginUserId());
                    } else {
                        // On failure one toast is picked in this order: the IVM message when
                        // error_code is known, then the message for the code, then the server msg,
                        // then a fixed request-failed text.
                        if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getError_code())) {
                            Toast.makeText(CrowdConfigActivity.this.mActivity,
                                ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getError_code()), Toast.LENGTH_SHORT).show();
                        } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                            Toast.makeText(CrowdConfigActivity.this.mActivity,
                                ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()), Toast.LENGTH_SHORT).show();
                        } else {
                            if (!TextUtils.isEmpty(responseData.getMsg())) {
                                Toast.makeText(CrowdConfigActivity.this.mActivity, responseData.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CrowdConfigActivity.this.mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Reached only on failure, since success returns earlier; emitting null
                    // instead of a write means no set request is made, and
                    // onLeaveStationConfigSaved changes the switch only for a non-null response.
                    return Observable.just(null);
                }
            }).compose(new ResponseTransformer<>())
            .subscribe(responseData -> onLeaveStationConfigSaved(responseData));
    }

    /**
     * 查询通道的智能状态
     */
    public final void fetchIntelligentStatus() {
        // Asks the device, through the intelligent_status_get command, for the enabled state of
        // each intelligent feature on the channel.
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", channelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading(false);
        BaseRequestParam cmdParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "intelligent_status_get");
        paramMap.put("param", param);
        cmdParam.putAll(paramMap);
        cmdParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mActivity).sendCmd(cmdParam, deviceId, String.valueOf(channelId)).subscribe(
            new Action1<ResponseData<CmdResout<Object>>>() {
                @Override
                public void call(ResponseData<CmdResout<Object>> responseData) {
                    // Loading is dismissed before any check, so every outcome below clears it.
                    dismissLoading();
                    if (responseData.getCode() == 1000) {
                        if (responseData.getData() != null &&
                            responseData.getData().getResult() != null) {
                            // The result object is turned back into JSON and stored, so
                            // updateSwitchStates parses the same shape as the intent extra; null
                            // data or result keeps the previous string and switches.
                            channelIntelligent = new Gson().toJson(responseData.getData().getResult());
                            updateSwitchStates();
                        }
                    } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        // The message for the code is shown. On codes without a message the switches
                        // keep their old state.
                        Toast.makeText(CrowdConfigActivity.this.mActivity,
                            ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()), Toast.LENGTH_SHORT).show();
                    }
                }
            });
    }

    /**
     * Ends disableLeaveStationAlarm: a non-null response turns the leave-station switch off and
     * hides its config link, while null, which the failed-read branch emits, leaves both as they
     * are. Loading is dismissed in both cases.
     */
    private void onLeaveStationConfigSaved(ResponseData<PutConfigResponse> responseData) {
        dismissLoading();
        if (responseData != null) {
            leaveStationSwitch.setSelected(false);
            findViewById(R.id.tv_leave_station_config).setVisibility(View.GONE);
        }
    }

    /**
     * Parses the stored account_info JSON as AccountInfoBean for its user id; when no object
     * results it returns an empty string, which is still passed to the leave-station requests.
     */
    public String getLoginUserId() {
        AccountInfoBean accountInfo = new Gson().fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        if (accountInfo != null) {
            return accountInfo.getUser_id();
        }
        return "";
    }

    /**
     * Opens the configuration screen for feature type 0 to 4. Types 1 to 3 open
     * RegionStatisticsConfigActivity with a title and the get method name, for example type 3
     * passes the heat map title and heatmap_get; type 0 retargets to LineStatisticsConfigActivity
     * with only device and channel; type 4 first fetches the leave-station configuration.
     */
    public final void openStatisticsPage(int type) {
        Intent intent = new Intent(this, RegionStatisticsConfigActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        if (type == 0) {
            // setClass replaces the target while keeping the device_id and channel_id extras
            // already put.
            intent.setClass(this, LineStatisticsConfigActivity.class);
        } else if (type == 1) {
            intent.putExtra("title", this.getString(R.string.queue_length));
            intent.putExtra("method", "people_queue_get");
        } else if (type == 2) {
            intent.putExtra("title", this.getString(R.string.people_count_region));
            intent.putExtra("method", "people_count_region_get");
        } else if (type == 3) {
            intent.putExtra("title", this.getString(R.string.heat_map));
            intent.putExtra("method", "heatmap_get");
        } else if (type == 4) {
            // Leave-station needs its stored configuration, so its screen is started from the
            // callback with that bean serialized by fastjson as crowd_leave_data; nothing opens
            // when deviceId is empty or the response is null.
            if (TextUtils.isEmpty(deviceId)) return;
            showLoading(false);
            BaseRequestParam request = new BaseRequestParam();
            request.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
            AppImpl.getInstance(mActivity).getLeaveStationConfig(request, getLoginUserId(),
                deviceId, String.valueOf(channelId)).compose(new ResponseTransformer<>())
                .subscribe(new Action1<ResponseData<LeaveStationAlarmBean>>() {
                    @Override
                    public void call(ResponseData<LeaveStationAlarmBean> responseData) {
                        dismissLoading();
                        if (responseData != null) {
                            LeaveStationAlarmBean content =
                                responseData.getData();
                            Intent intent = new Intent(CrowdConfigActivity.this,
                                RegionStatisticsConfigActivity.class);
                            intent.putExtra("device_id", deviceId);
                            intent.putExtra("channel_id", channelId);
                            intent.putExtra("title", CrowdConfigActivity.this.getString(R.string.leave_station_detect));
                            intent.putExtra("crowd_leave_data", JSON.toJSONString(content));
                            startActivity(intent);
                        }
                    }
                });
            // The early return skips the startActivity below, because the leave-station screen is
            // started asynchronously with its own intent.
            return;
        }
        startActivity(intent);
    }

    /**
     * Shows a feature row when its key appears as a substring of channelAbility and hides it
     * otherwise; a null or empty string hides all five rows.
     */
    public final void updateFeatureVisibility() {
        if (!TextUtils.isEmpty(channelAbility)) {
            if (channelAbility.contains("crowd_line")) {
                findViewById(R.id.line_statistics_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.line_statistics_layout).setVisibility(View.GONE);
            }
            if (channelAbility.contains("crowd_queue")) {
                findViewById(R.id.queue_length_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.queue_length_layout).setVisibility(View.GONE);
            }
            if (channelAbility.contains("crowd_region")) {
                findViewById(R.id.people_count_region_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.people_count_region_layout).setVisibility(View.GONE);
            }
            if (channelAbility.contains("crowd_heatmap")) {
                findViewById(R.id.heat_map_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.heat_map_layout).setVisibility(View.GONE);
            }
            if (channelAbility.contains("crowd_leave")) {
                findViewById(R.id.leave_station_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.leave_station_layout).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.line_statistics_layout).setVisibility(View.GONE);
            findViewById(R.id.queue_length_layout).setVisibility(View.GONE);
            findViewById(R.id.people_count_region_layout).setVisibility(View.GONE);
            findViewById(R.id.heat_map_layout).setVisibility(View.GONE);
            findViewById(R.id.leave_station_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Sets each switch and its config link from channelIntelligent: for every status entry, the
     * first of the five keys its name contains picks the feature, the switch is selected when the
     * entry is enabled, and the link shows only then. Entries matching no key are skipped; an
     * empty string or missing status list changes nothing.
     */
    public final void updateSwitchStates() {
        //更新开关
        if (!TextUtils.isEmpty(channelIntelligent)) {
            Gson gson = new Gson();
            SmartStatusResult status = gson.fromJson(channelIntelligent, SmartStatusResult.class);
            if (status != null && status.getStatus() != null) {
                for (ChannelIntelligent intelligent : status.getStatus()) {
                    // Matching is by contains and stops at the first hit, so an entry name holding
                    // two keys affects only the earlier feature in this chain.
                    if (intelligent.getName().contains("crowd_line")) {
                        lineStatisticsSwitch.setSelected(intelligent.isEnable());
                        if (intelligent.isEnable()) {
                            findViewById(R.id.tv_line_statistics_config).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.tv_line_statistics_config).setVisibility(View.GONE);
                        }
                    } else if (intelligent.getName().contains("crowd_queue")) {
                        queueLengthSwitch.setSelected(intelligent.isEnable());
                        if (intelligent.isEnable()) {
                            findViewById(R.id.tv_queue_length_config).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.tv_queue_length_config).setVisibility(View.GONE);
                        }
                    } else if (intelligent.getName().contains("crowd_region")) {
                        peopleCountRegionSwitch.setSelected(intelligent.isEnable());
                        if (intelligent.isEnable()) {
                            findViewById(R.id.tv_people_count_region_config).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.tv_people_count_region_config).setVisibility(View.GONE);
                        }
                    } else if (intelligent.getName().contains("crowd_heatmap")) {
                        heatMapSwitch.setSelected(intelligent.isEnable());
                        if (intelligent.isEnable()) {
                            findViewById(R.id.tv_heat_map_config).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.tv_heat_map_config).setVisibility(View.GONE);
                        }
                    } else if (intelligent.getName().contains("crowd_leave")) {
                        leaveStationSwitch.setSelected(intelligent.isEnable());
                        if (intelligent.isEnable()) {
                            findViewById(R.id.tv_leave_station_config).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.tv_leave_station_config).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The switch cases share one rule: a selected switch means the feature is on, so the tap
        // disables it; an unselected one opens the same configuration screen as the link.
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.tv_line_statistics_config:
                openStatisticsPage(0);
                break;
            case R.id.line_statistics_switch:
                if (lineStatisticsSwitch.isSelected()) {
                    queryStatistics(0);
                } else {
                    openStatisticsPage(0);
                }
                break;
            case R.id.tv_queue_length_config:
                openStatisticsPage(1);
                break;
            case R.id.queue_length_switch:
                if (queueLengthSwitch.isSelected()) {
                    queryStatistics(1);
                } else {
                    openStatisticsPage(1);
                }
                break;
            case R.id.tv_people_count_region_config:
                openStatisticsPage(2);
                break;
            case R.id.people_count_region_switch:
                if (peopleCountRegionSwitch.isSelected()) {
                    queryStatistics(2);
                } else {
                    openStatisticsPage(2);
                }
                break;
            case R.id.tv_heat_map_config:
                openStatisticsPage(3);
                break;
            case R.id.heat_map_switch:
                if (heatMapSwitch.isSelected()) {
                    queryStatistics(3);
                } else {
                    openStatisticsPage(3);
                }
                break;
            case R.id.tv_leave_station_config:
                openStatisticsPage(4);
                break;
            case R.id.leave_station_switch:
                // Leave-station uses its own disable path, since its configuration is read and
                // written through dedicated leave-station requests rather than sendCmd.
                if (leaveStationSwitch.isSelected()) {
                    disableLeaveStationAlarm();
                } else {
                    openStatisticsPage(4);
                }
                break;
            default:
        }
    }

}
