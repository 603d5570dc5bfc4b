/*
 * Loads one alarm type's guard plan from the intent and expands it into display rows for the
 * adapter. The plan comes either from a saved AlarmParam or from the defaults of a chosen cycle
 * mode. A new cycle mode from SelectCycleModeActivity resets the rows to that mode's defaults. An
 * edited row list comes back whole under "data". Save folds the rows back into one AlarmParam and
 * sends it through the view model; the result observer set up in onCreate closes the screen on
 * success. cycleMode and alarmParams are the state that every step reads and replaces.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 布控计划详情: the guard times of one alarm type in its cycle mode. The times are shown one row a
 * day (weekly) or one row in all (the other modes), edited on GuardPlanTimeConfigActivity, and
 * saved as one plan whose times carry the days they apply to as a bitmask (bit 0 Monday).
 */
public class GuardPlanDetailActivity extends BaseActivity {
    /**
     * Request code for SelectCycleModeActivity; its picked mode is read in onActivityResult.
     */
    private static final int REQUEST_MODE = 102;
    /**
     * Results under this code carry the whole edited row list under "data", which replaces
     * alarmParams.
     */
    private static final int REQUEST_TIMES = 1000;
    /**
     * Parses to 127, with bits 0 to 6 set, so a time with this period applies to all seven days.
     */
    private static final int ALL_DAYS = Integer.parseInt("1111111", 2);
    /**
     * Guard times are seconds from midnight, since the time config screen stores hour * 3600 +
     * minute * 60. So 28800 / 3600 is 08:00 and 64800 / 3600 is 18:00, the default span of each
     * weekly row.
     */
    private static final int DEFAULT_START = 28800;
    private static final int DEFAULT_END = 64800;

    private String deviceId;
    private String channelId;
    private String alarmName;
    private int cycleMode;
    /**
     * Display rows: seven in weekly mode, one otherwise. This class replaces the list whole rather
     * than editing it.
     */
    private List<AlarmParam> alarmParams = new ArrayList<>();
    private GuardPlanDetailAdapter adapter;
    private GuardPlanViewModel viewModel;
    private TextView cycleModeText;

    /**
     * A new plan in the given cycle mode, with the default times of that mode.
     */
    public static void startGuardPlanDetail(Activity activity, String deviceCode, String channelCode,
        String alarmName, boolean isNew, int mode, int requestCode) {
        Intent intent = new Intent(activity, GuardPlanDetailActivity.class);
        intent.putExtra("device_id", deviceCode);
        intent.putExtra("channel_id", channelCode);
        intent.putExtra("alarm_name", alarmName);
        intent.putExtra("is_new", isNew);
        intent.putExtra("select_mode", mode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The saved plan of an alarm type.
     */
    public static void startGuardPlanDetail(Activity activity, String deviceCode, String channelCode,
        String alarmName, AlarmParam plan, int requestCode) {
        Intent intent = new Intent(activity, GuardPlanDetailActivity.class);
        intent.putExtra("device_id", deviceCode);
        intent.putExtra("channel_id", channelCode);
        intent.putExtra("alarm_name", alarmName);
        intent.putExtra("alarm_param", plan);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guard_plan_detail);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.guard_plan, this);
        getTopBarLayout().setRightTextRes(R.string.save);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        alarmName = getIntent().getStringExtra("alarm_name");
        ((TextView) findViewById(R.id.tv_guard_name)).setText(GuardPlanActivity.getAlarmDisplayName(alarmName));
        cycleModeText = findViewById(R.id.tv_cycle_mode);
        cycleModeText.setOnClickListener(this);
        findViewById(R.id.tv_apply_to_other).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rv_guard_plan);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GuardPlanDetailAdapter(this, deviceId, channelId);
        recyclerView.setAdapter(adapter);

        // A saved plan takes precedence over "select_mode", and its cycle mode is read from the
        // plan itself.
        AlarmParam saved = (AlarmParam) getIntent().getSerializableExtra("alarm_param");
        if (saved != null) {
            cycleMode = GuardPlanActivity.getCycleMode(saved);
            alarmParams = toDisplay(saved, cycleMode);
        } else {
            cycleMode = getIntent().getIntExtra("select_mode", GuardPlanActivity.MODE_DAILY);
            alarmParams = defaults(cycleMode);
        }
        // showPlan uses cycleModeText and adapter, so it can only run after both are set above.
        showPlan();

        viewModel = new ViewModelProvider(this, new GuardPlanViewModelFactory()).get(GuardPlanViewModel.class);
        // Save results arrive here after onClick starts a save; onSaved hides the loading shown
        // there.
        viewModel.observeSaveResult().observe(this, this::onSaved);
    }

    private void showPlan() {
        cycleModeText.setText(GuardPlanActivity.getCycleModeText(this, cycleMode));
        adapter.updateAlarmParams(alarmParams);
    }

    /**
     * The rows of a saved plan: one a day in weekly mode, holding the times whose day bit is set.
     */
    private List<AlarmParam> toDisplay(AlarmParam saved, int mode) {
        // In weekly mode, day d collects the times whose period has bit d-1 set. For example,
        // period 5 (binary 101) puts a time on the Monday and Wednesday rows. A time with a null
        // period shows on no day. The copies keep start and end but drop the period, which toSaved
        // rebuilds.
        List<AlarmParam> rows = new ArrayList<>();
        if (GuardPlanActivity.isWeeklyMode(mode)) {
            for (int day = 1; day <= 7; day++) {
                List<GuardTime> times = new ArrayList<>();
                for (GuardTime guardTime : saved.getGuardTimes()) {
                    Integer period = guardTime.getPeriod();
                    if (period != null && (period & (1 << (day - 1))) != 0) {
                        times.add(new GuardTime(guardTime.getStartTime(), guardTime.getEndTime()));
                    }
                }
                rows.add(new AlarmParam(day, mode, alarmName, times));
            }
        } else if (GuardPlanActivity.isDailyMode(mode)) {
            List<GuardTime> times = new ArrayList<>();
            for (GuardTime guardTime : saved.getGuardTimes()) {
                times.add(new GuardTime(guardTime.getStartTime(), guardTime.getEndTime()));
            }
            rows.add(new AlarmParam(mode, alarmName, times));
        } else {
            // Workday and full-time plans are not expanded: their rows are the fixed templates, so
            // any saved times of those modes are not shown.
            rows = defaults(mode);
        }
        return rows;
    }

    /**
     * Weekly mode gives seven rows of 08:00 to 18:00. Other modes take a template from AlarmParam,
     * with the daily template as the fallback for any mode that is neither workday nor full-time.
     * setCycleMode then stamps the mode on it.
     */
    private List<AlarmParam> defaults(int mode) {
        List<AlarmParam> rows = new ArrayList<>();
        if (GuardPlanActivity.isWeeklyMode(mode)) {
            for (int day = 1; day <= 7; day++) {
                List<GuardTime> times = new ArrayList<>();
                times.add(new GuardTime(DEFAULT_START, DEFAULT_END));
                rows.add(new AlarmParam(day, mode, alarmName, times));
            }
        } else {
            AlarmParam param;
            if (GuardPlanActivity.isWorkdayMode(mode)) {
                param = AlarmParam.getAlarmParam2SetWorkdayMode(alarmName);
            } else if (GuardPlanActivity.isFullTimeMode(mode)) {
                param = AlarmParam.getAlarmParam2SetFullTimeMode(alarmName);
            } else {
                param = AlarmParam.getAlarmParam2SetDefaultTimeDailyMode(alarmName);
            }
            param.setCycleMode(mode);
            rows.add(param);
        }
        return rows;
    }

    /**
     * The plan as the device keeps it: every time with the bitmask of the days it applies to.
     */
    private AlarmParam toSaved() {
        // Workday and full-time saves ignore the rows and send that mode's template.
        if (GuardPlanActivity.isWorkdayMode(cycleMode)) {
            return AlarmParam.getAlarmParam2SetWorkdayMode(alarmName);
        }
        if (GuardPlanActivity.isFullTimeMode(cycleMode)) {
            return AlarmParam.getAlarmParam2SetFullTimeMode(alarmName);
        }
        List<GuardTime> times = new ArrayList<>();
        for (AlarmParam row : alarmParams) {
            // Each weekly row gives its times that day's bit; a Tuesday row (day 2) gives 1 << 1 =
            // 2. Daily times get 127. A time shown on several days saves back as one entry per
            // day, so a saved period 3 returns as two times with periods 1 and 2.
            int period = GuardPlanActivity.isWeeklyMode(cycleMode) ? 1 << (row.getDay() - 1) : ALL_DAYS;
            for (GuardTime guardTime : row.getGuardTimes()) {
                times.add(new GuardTime(period, guardTime.getStartTime(), guardTime.getEndTime()));
            }
        }
        return new AlarmParam(alarmName, times);
    }

    /**
     * The checks run in order. Success ends the screen with RESULT_OK. A known error code shows
     * getIvmErrorMessage. Otherwise a code that ErrorUtil allows shows its message. Anything else
     * shows the generic failure toast.
     */
    private void onSaved(ResponseData<Object> response) {
        dismissLoading();
        if (response.getCode() == ResponseData.SUCCESS_CODE) {
            ToastUtils.showToastRes(this, R.string.devset_success);
            setResult(RESULT_OK);
            finish();
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(response.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(this, ErrorUtil.INSTANCE.getIvmErrorMessage(response.getErrorCode()));
        } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
            ToastUtils.showToastIfNotEmpty(this, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
        } else {
            ToastUtils.showToastRes(this, R.string.devset_fail);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            finish();
        } else if (id == R.id.event_track_fl_right) {
            // The loading indicator is dismissed in onSaved when the result arrives.
            showLoading(false);
            viewModel.saveAlarmParam(deviceId, channelId, toSaved());
        } else if (id == R.id.tv_cycle_mode) {
            SelectCycleModeActivity.startSelectCycleModeForResult(this, deviceId, channelId, alarmName,
                cycleMode, REQUEST_MODE);
        } else if (id == R.id.tv_apply_to_other) {
            // Hands over the current rows, including edits not yet saved.
            ApplyGuardPlanConfigActivity.start(this, deviceId, channelId, alarmParams);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result keeps the current plan.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_MODE) {
            int mode = data.getIntExtra("select_mode", cycleMode);
            // Picking the same mode keeps the edited rows; a different mode discards them for that
            // mode's defaults.
            if (mode != cycleMode) {
                cycleMode = mode;
                alarmParams = defaults(mode);
                showPlan();
            }
        } else if (requestCode == REQUEST_TIMES) {
            Serializable edited = data.getSerializableExtra("data");
            if (edited instanceof List) {
                // The returned list is copied into a new ArrayList; its rows are the returned
                // objects themselves.
                alarmParams = new ArrayList<>((List<AlarmParam>) edited);
                showPlan();
            }
        }
    }
}
