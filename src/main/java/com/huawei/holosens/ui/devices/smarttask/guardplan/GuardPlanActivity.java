/*
 * Lists the alarm types of a channel that have a guard plan and shows each one's cycle mode.
 * onCreate starts observing GuardPlanViewModel before it calls loadPlans, so the first result is
 * not missed. onPlansLoaded either shows an error toast, or rebuilds the plans map, the static
 * enabledAlarmTypes set and the rows from the result. A row opens GuardPlanDetailActivity under
 * REQUEST_DETAIL, and a RESULT_OK from that screen reloads the list. The static helpers turn a
 * plan into its alarm name, its shown name and its cycle mode, and other screens can call them
 * too.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParamListBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.SourceParam;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 布控计划: the alarm types of a channel that have a guard plan. A type opens its plan
 * (GuardPlanDetailActivity). Cycle modes: 0 weekly, 1 daily, 2 workday, 3 full time.
 */
public class GuardPlanActivity extends BaseActivity {
    /**
     * Cycle mode values as compared in getCycleMode and getCycleModeText.
     */
    public static final int MODE_WEEKLY = 0;
    public static final int MODE_DAILY = 1;
    public static final int MODE_WORKDAY = 2;
    public static final int MODE_FULL_TIME = 3;

    private static final int REQUEST_DETAIL = 103;

    /**
     * The alarm types the channel has enabled, as loaded last; the apply screen offers the plan of
     * one type to the others.
     */
    public static HashSet<String> enabledAlarmTypes = new HashSet<>();

    /**
     * Maps an alarm type key to the string resource of its shown name; a key not in this map is
     * shown as it stands.
     */
    private static final Map<String, Integer> ALARM_NAMES = new HashMap<>();

    static {
        ALARM_NAMES.put("action_tripwireDetection", R.string.alarm_setting_perimeter_yuexianjiance);
        ALARM_NAMES.put("action_intrusionDetection", R.string.alarm_setting_perimeter_quyuruqin);
        ALARM_NAMES.put("action_enteringDetection", R.string.alarm_setting_perimeter_quyujinru);
        ALARM_NAMES.put("action_exitingDetection", R.string.alarm_setting_perimeter_quyulikai);
        ALARM_NAMES.put("action_fastMovingDetection", R.string.alarm_setting_perimeter_kuaisuyidong);
        ALARM_NAMES.put("action_wanderDetection", R.string.alarm_setting_perimeter_paihuaijiance);
        ALARM_NAMES.put("action_abandonDetection", R.string.alarm_setting_perimeter_left);
        ALARM_NAMES.put("action_removedDetection", R.string.alarm_setting_perimeter_remove);
        ALARM_NAMES.put("action_motorBikeDetection", R.string.alarm_setting_perimeter_ele_bicycle);
        ALARM_NAMES.put("action_carDetection", R.string.alarm_setting_perimeter_parking);
        ALARM_NAMES.put("recognition_faceMaskAlarm", R.string.alarm_setting_mask);
        ALARM_NAMES.put("recognition_faceDetection", R.string.face_snap);
        ALARM_NAMES.put("statistics_targetCount", R.string.target_statistic);
        ALARM_NAMES.put("statistics_humanCount", R.string.line_statistics);
        ALARM_NAMES.put("statistics_queueDetect", R.string.queue_length);
        ALARM_NAMES.put("statistics_crowdDensity", R.string.people_count_region);
        ALARM_NAMES.put("action_heatMap", R.string.heat_map);
        ALARM_NAMES.put("statistics_leaveDetect", R.string.leave_station_detect);
        ALARM_NAMES.put("statistics_eleMobileInvadeElevator", R.string.alarm_setting_elevator_corridor);
    }

    private String deviceId;
    private String channelId;
    private GuardPlanViewModel viewModel;
    private LinearLayout typeList;
    private final Map<String, AlarmParam> plans = new LinkedHashMap<>();

    /**
     * Puts the channel id in as a String, so this screen and its detail screen read it as text.
     */
    public static void launch(Context context, String deviceId, int channelId, String model,
        String deviceType, String firmware) {
        Intent intent = new Intent(context, GuardPlanActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", String.valueOf(channelId));
        intent.putExtra("device_model", model);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("firmware", firmware);
        context.startActivity(intent);
    }

    /**
     * Same as launch, with the same arguments.
     */
    public static void start(Context context, String deviceId, int channelId, String model,
        String deviceType, String firmware) {
        launch(context, deviceId, channelId, model, deviceType, firmware);
    }

    public static boolean isWeeklyMode(int mode) {
        return mode == MODE_WEEKLY;
    }

    public static boolean isDailyMode(int mode) {
        return mode == MODE_DAILY;
    }

    public static boolean isWorkdayMode(int mode) {
        return mode == MODE_WORKDAY;
    }

    public static boolean isFullTimeMode(int mode) {
        return mode == MODE_FULL_TIME;
    }

    /**
     * Any value other than the four modes gives an empty string.
     */
    public static String getCycleModeText(Context context, int mode) {
        if (isWeeklyMode(mode)) {
            return context.getString(R.string.weekly_cycle);
        } else if (isDailyMode(mode)) {
            return context.getString(R.string.daily_cycle);
        } else if (isWorkdayMode(mode)) {
            return context.getString(R.string.workday_mode_cycle);
        } else if (isFullTimeMode(mode)) {
            return context.getString(R.string.full_time_cycle);
        }
        return "";
    }

    /**
     * The shown name of an alarm type; a type this screen doesn't know shows as it is named.
     */
    public static String getAlarmDisplayName(String alarmName) {
        // Null gives an empty string, and an unknown name is returned unchanged.
        Integer resId = alarmName == null ? null : ALARM_NAMES.get(alarmName);
        if (resId == null) {
            return alarmName == null ? "" : alarmName;
        }
        // Uses the app context, so it can be called without an activity.
        return com.huawei.holosens.utils.AppContext.get().getString(resId);
    }

    /**
     * The cycle mode of a saved plan: the mode the device keeps with its times, else read from
     * the days the times cover.
     */
    public static int getCycleMode(AlarmParam alarmParam) {
        // A cycle mode stored on the plan always wins.
        if (alarmParam.getCycleMode() != null) {
            return alarmParam.getCycleMode();
        }
        // Day bitmasks read from binary: seven set bits give 127 and five give 31.
        int all = Integer.parseInt("1111111", 2);
        int workdays = Integer.parseInt("11111", 2);
        boolean allDays = true;
        // The first time with its own cycle decides the mode. Otherwise allDays stays true only if
        // every period equals 127, and a null period counts as not all days.
        for (GuardTime guardTime : alarmParam.getGuardTimes()) {
            if (guardTime.getCycle() != null) {
                return guardTime.getCycle();
            }
            Integer period = guardTime.getPeriod();
            allDays &= period != null && period == all;
        }
        // One time from 0 to 86400 with period 127 gives full time, and one time with period 31
        // gives workday. Several times that all have period 127 give daily; anything else gives
        // weekly. An empty list keeps allDays true and so gives daily.
        if (alarmParam.getGuardTimes().size() == 1) {
            GuardTime only = alarmParam.getGuardTimes().get(0);
            if (allDays && only.getStartTime() == 0 && only.getEndTime() == 86400) {
                return MODE_FULL_TIME;
            }
            if (only.getPeriod() != null && only.getPeriod() == workdays) {
                return MODE_WORKDAY;
            }
        }
        return allDays ? MODE_DAILY : MODE_WEEKLY;
    }

    public static String getAlarmName(AlarmParam alarmParam) {
        // A missing source gives an empty name. Otherwise uniqueName is used, with name as the
        // fallback when uniqueName is null.
        SourceParam sourceParam = alarmParam.getSourceParam();
        if (sourceParam == null) {
            return "";
        }
        return sourceParam.getUniqueName() != null ? sourceParam.getUniqueName() : sourceParam.getName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_plan);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.guard_plan, this);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        typeList = findViewById(R.id.ll_guard_plan_types);
        viewModel = new ViewModelProvider(this, new GuardPlanViewModelFactory()).get(GuardPlanViewModel.class);
        // Registered before loadPlans, so the first response is observed.
        viewModel.observeAlarmParamData().observe(this, this::onPlansLoaded);
        loadPlans();
    }

    private void loadPlans() {
        showLoading(false);
        viewModel.loadAlarmParam(deviceId, channelId);
    }

    private void onPlansLoaded(ResponseData<AlarmParamListBean> response) {
        dismissLoading();
        // A failure leaves the earlier plans and rows in place. Known IVM error codes get their
        // own message; other codes get the general message, and only when shouldShowError allows
        // it.
        if (response.getCode() != ResponseData.SUCCESS_CODE || response.getData() == null) {
            if (ErrorUtil.INSTANCE.isKnownErrorCode(response.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(this, ErrorUtil.INSTANCE.getIvmErrorMessage(response.getErrorCode()));
            } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                ToastUtils.showToastIfNotEmpty(this, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
            }
            return;
        }
        // Plans are keyed by alarm name: a repeated name replaces the earlier plan, but the row
        // keeps its first position, because LinkedHashMap keeps the order of first insertion.
        plans.clear();
        // Replaces the shared set rather than clearing it, so a reference taken earlier keeps the
        // old names.
        enabledAlarmTypes = new HashSet<>();
        for (AlarmParam alarmParam : response.getData().getAlarmParams()) {
            String name = getAlarmName(alarmParam);
            plans.put(name, alarmParam);
            enabledAlarmTypes.add(name);
        }
        typeList.removeAllViews();
        for (Map.Entry<String, AlarmParam> entry : plans.entrySet()) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_guard_plan_type, typeList, false);
            // The row shows the shown name and the cycle text, separated by two spaces.
            row.setText(getAlarmDisplayName(entry.getKey()) + "  "
                + getCycleModeText(this, getCycleMode(entry.getValue())));
            // Each row's listener captures its own entry, so a tap opens that type's plan.
            row.setOnClickListener(v -> GuardPlanDetailActivity.startGuardPlanDetail(this, deviceId,
                channelId, entry.getKey(), entry.getValue(), REQUEST_DETAIL));
            typeList.addView(row);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the detail screen triggers a reload.
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            loadPlans();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            finish();
        }
    }
}
