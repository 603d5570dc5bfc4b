/*
 * Lets the user copy one guard schedule, passed in as a list of AlarmParam entries, onto other
 * alarm types of the same device channel. onCreate reads the intent and removes the source type
 * from the set of enabled types. It then shows a text summary of the schedule and reveals one
 * checkbox row per remaining type. Each row keeps its checked state in its view tag, and the
 * checked action keys are collected in checkedActions. Pressing finish submits those keys one at a
 * time: onApplyResult, fed by both view-model result streams, sends the next request only after
 * the previous one succeeds, and stops at the first failure.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.AlarmParam;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.HeatMapGuardPlanBean;
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.SourceParam;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class ApplyGuardPlanConfigActivity extends BaseActivity {
    private TextView dayTimeView;

    private TextView dayView;

    private TextView timeView;

    private TextView guardNameView;

    private TextView cycleModeView;

    private TextView lineCrossingView;

    private TextView areaInvasionView;

    private TextView zoneEntryView;

    private TextView areaLeftView;

    private TextView fastMovingView;

    private TextView loiteringView;

    private TextView itemsLeftView;

    private TextView itemsRemoveView;

    private TextView eleBicycleView;

    private TextView parkingView;

    private TextView maskAlarmView;

    private TextView faceSnapView;

    private TextView targetStatisticView;

    private TextView lineStatisticsView;

    private TextView queueLengthView;

    private TextView peopleCountRegionView;

    private TextView heatMapView;

    private TextView leaveStationView;

    private TextView eleMobileInvadeElevatorView;

    private TextView selectAllView;

    private Button finishButton;

    private LinearLayout weeklyDayTimeLayout;

    private LinearLayout otherDayTimeLayout;

    /**
     * Schedule being copied. The first entry supplies the cycle mode and the source type, and
     * outside weekly mode it also supplies the time ranges. Weekly mode instead looks entries up
     * by their day value, 1 to 7.
     */
    private List<AlarmParam> alarmParams;

    private String deviceId;

    private String channelId;

    /**
     * Read from the first AlarmParam. It decides how refreshTimeSummary lays out the summary and
     * which submit method submitPlan calls for every key.
     */
    private int cycleMode;

    /**
     * Running count of ranges written by appendTimeRanges across all days of the weekly summary.
     * refreshTimeSummary resets it to 0 before the day loop, so the five-range cut-off counts from
     * the first day.
     */
    private int appendedRangeCount;

    /**
     * Alarm types the schedule may be copied to: the set from GuardPlanActivity minus the source
     * type. It decides which rows become visible, which rows select-all toggles, and when
     * select-all shows as checked.
     */
    private HashSet<String> supportedActions;

    /**
     * Action keys the user has checked, kept without duplicates in the order they were added. The
     * finish button's count and the order of the apply requests both come from this list.
     */
    private final List<String> checkedActions = new ArrayList<>();

    private GuardPlanViewModel viewModel;

    /**
     * Key of the alarm type the schedule comes from, or an empty string when the first AlarmParam
     * has no SourceParam.
     */
    private String uniqueName;

    /**
     * Position in checkedActions of the request now in flight. onApplyResult uses it to log the
     * item and to pick the next key.
     */
    private int requestItemIndex;

    /**
     * True from the finish click until the chain ends, either with the last success or with a
     * failure. Results that arrive while it is false are dropped.
     */
    private boolean applying;

    public ApplyGuardPlanConfigActivity() {
        appendedRangeCount = 0;
    }

    /**
     * Opens the screen for one device channel. The list is put in as the "data" extra only when
     * its runtime class is Serializable; otherwise that extra is left out of the intent.
     */
    public static void start(Context context, String deviceId, String channelId, List<AlarmParam> alarmParams) {
        Intent intent = new Intent(context, ApplyGuardPlanConfigActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        if (alarmParams instanceof Serializable) {
            intent.putExtra("data", (Serializable) alarmParams);
        }
        context.startActivity(intent);
    }

    /**
     * Ends the apply flow after a network-unavailable result, so later results are ignored, then
     * passes the result to the base class to decide whether an error message is shown.
     */
    private void onApplyFailed(ResponseData<?> result) {
        applying = false;
        showErrorToastIfNeed(result);
    }

    /**
     * Generic message for any apply failure other than a missing network.
     */
    private void showApplyFailedToast() {
        ToastUtils.showToastRes(this, R.string.apply_guard_plan_config_failed);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_guard_plan_config);
        initData();
        // initData calls finish() when there is no schedule or no type to apply it to. Returning
        // here keeps the setup below from reading the fields it left unset, such as viewModel.
        if (isFinishing()) {
            return;
        }
        // Order matters: initViews binds the views and their tags before the summary and rows are
        // filled in, and observation starts last, once the view model exists.
        initViews();
        refreshTimeSummary();
        bindSupportedItems();
        observeViewModel();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initData() {
        // The cast is unchecked; the extra is expected to hold AlarmParam entries as put in by
        // start().
        alarmParams = (List<AlarmParam>) getIntent().getSerializableExtra("data");
        if (ArrayUtil.isCollectionEmpty(alarmParams)) {
            finish();
            return;
        }

        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        // All entries are taken to share one cycle mode and one source, so both are read from the
        // first entry only.
        cycleMode = alarmParams.get(0).getCycleMode();
        SourceParam sourceParam = alarmParams.get(0).getSourceParam();
        if (sourceParam != null) {
            uniqueName = sourceParam.getUniqueName();
        } else {
            uniqueName = "";
        }
        // This assigns the same set object that GuardPlanActivity holds, not a copy, so the
        // removal below also changes that set.
        supportedActions = GuardPlanActivity.enabledAlarmTypes;
        // The source type is removed so that its own row is never offered as a target.
        supportedActions.remove(uniqueName);
        // With no other enabled type there is nothing to apply to, so the screen shows a message
        // and closes before the view model is created.
        if (supportedActions.size() == 0) {
            ToastUtils.showToastIfNotEmpty(this, ResUtils.getString(R.string.no_type_can_apply));
            finish();
            return;
        }
        viewModel = new ViewModelProvider(this, new GuardPlanViewModelFactory()).get(GuardPlanViewModel.class);
    }

    private void observeViewModel() {
        // Heat-map saves and ordinary alarm saves report on separate streams. Both feed the same
        // handler, so the request chain advances whichever kind of request was sent.
        viewModel.observeSaveResult().observe(this, this::onApplyResult);
        viewModel.observeHeatMapResult().observe(this, this::onApplyResult);
    }

    /**
     * The right-hand title text reads cancel. Its container's click lands in onClick, which closes
     * the screen without sending anything.
     */
    private void initTitleBar() {
        getTopBarLayout().setTitle(R.string.guard_plan);
        getTopBarLayout().setRightText(R.string.cancel, getResources().getColor(R.color.black));
        getTopBarLayout().setRightTextSize(16);
        getTopBarLayout().findViewById(R.id.event_track_fl_right).setOnClickListener(this);
    }

    private void initViews() {
        weeklyDayTimeLayout = findViewById(R.id.ll_weekly_day_time);
        otherDayTimeLayout = findViewById(R.id.ll_other_day_time);
        dayTimeView = findViewById(R.id.tv_day_time);
        dayView = findViewById(R.id.tv_day);
        timeView = findViewById(R.id.tv_time);
        guardNameView = findViewById(R.id.tv_guard_name);
        cycleModeView = findViewById(R.id.tv_cycle_mode);
        lineCrossingView = findViewById(R.id.tv_line_crossing);
        areaInvasionView = findViewById(R.id.tv_area_invasion);
        zoneEntryView = findViewById(R.id.tv_zone_entry);
        areaLeftView = findViewById(R.id.tv_area_left);
        fastMovingView = findViewById(R.id.tv_fast_moving);
        loiteringView = findViewById(R.id.tv_loitering);
        itemsLeftView = findViewById(R.id.tv_items_left);
        itemsRemoveView = findViewById(R.id.tv_items_remove);
        eleBicycleView = findViewById(R.id.tv_ele_bicycle);
        parkingView = findViewById(R.id.tv_parking);
        maskAlarmView = findViewById(R.id.tv_mask_alarm);
        faceSnapView = findViewById(R.id.tv_face_snap);
        targetStatisticView = findViewById(R.id.tv_target_statistic);
        lineStatisticsView = findViewById(R.id.tv_line_statistics);
        queueLengthView = findViewById(R.id.tv_queue_length);
        peopleCountRegionView = findViewById(R.id.tv_people_count_region);
        heatMapView = findViewById(R.id.tv_heat_map);
        leaveStationView = findViewById(R.id.tv_leave_station);
        eleMobileInvadeElevatorView = findViewById(R.id.tv_ele_mobile_invade_elevator);
        selectAllView = findViewById(R.id.tv_select_all);
        finishButton = findViewById(R.id.btn_finish);

        lineCrossingView.setOnClickListener(this);
        areaInvasionView.setOnClickListener(this);
        zoneEntryView.setOnClickListener(this);
        areaLeftView.setOnClickListener(this);
        fastMovingView.setOnClickListener(this);
        loiteringView.setOnClickListener(this);
        itemsLeftView.setOnClickListener(this);
        itemsRemoveView.setOnClickListener(this);
        eleBicycleView.setOnClickListener(this);
        parkingView.setOnClickListener(this);
        maskAlarmView.setOnClickListener(this);
        faceSnapView.setOnClickListener(this);
        targetStatisticView.setOnClickListener(this);
        lineStatisticsView.setOnClickListener(this);
        queueLengthView.setOnClickListener(this);
        peopleCountRegionView.setOnClickListener(this);
        heatMapView.setOnClickListener(this);
        leaveStationView.setOnClickListener(this);
        eleMobileInvadeElevatorView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        // Each row keeps its checked state as a Boolean tag. toggleItem and toggleSelectAll unbox
        // this tag, so it must be set before any click can arrive.
        lineCrossingView.setTag(false);
        areaInvasionView.setTag(false);
        zoneEntryView.setTag(false);
        areaLeftView.setTag(false);
        fastMovingView.setTag(false);
        loiteringView.setTag(false);
        itemsLeftView.setTag(false);
        itemsRemoveView.setTag(false);
        eleBicycleView.setTag(false);
        parkingView.setTag(false);
        maskAlarmView.setTag(false);
        faceSnapView.setTag(false);
        targetStatisticView.setTag(false);
        lineStatisticsView.setTag(false);
        queueLengthView.setTag(false);
        peopleCountRegionView.setTag(false);
        heatMapView.setTag(false);
        leaveStationView.setTag(false);
        eleMobileInvadeElevatorView.setTag(false);
        selectAllView.setTag(false);

        initTitleBar();
    }

    /**
     * Fills in the source name, the cycle mode text and a short text form of the time ranges. At
     * most one branch runs per cycle mode, and each branch shows either the weekly layout or the
     * single-line layout, hiding the other.
     */
    private void refreshTimeSummary() {
        guardNameView.setText(GuardPlanActivity.getAlarmDisplayName(uniqueName));
        cycleModeView.setText(GuardPlanActivity.getCycleModeText(this, cycleMode));

        StringBuilder stringBuilder = new StringBuilder();
        if (GuardPlanActivity.isWeeklyMode(cycleMode)) {
            weeklyDayTimeLayout.setVisibility(View.VISIBLE);
            otherDayTimeLayout.setVisibility(View.GONE);
            // Reset so that a repeated call starts counting ranges from zero again.
            appendedRangeCount = 0;
            // Array index i maps to day value i + 1, so the first label goes with the AlarmParam
            // whose day is 1.
            String[] days = getResources().getStringArray(R.array.days_week_tab);
            for (int i = 0; i < days.length; i++) {
                // appendTimeRanges returns true once it has written the ellipsis in place of the
                // fifth range; later days are then skipped.
                if (appendTimeRanges(stringBuilder, days[i], i + 1)) {
                    break;
                }
            }

            dayTimeView.setText(stringBuilder.toString());
        } else if (GuardPlanActivity.isDailyMode(cycleMode)) {
            weeklyDayTimeLayout.setVisibility(View.GONE);
            otherDayTimeLayout.setVisibility(View.VISIBLE);
            dayView.setText(getString(R.string.all_day_cycle_day_name));
            List<GuardTime> guardTimes = alarmParams.get(0).getGuardTimes();
            // At most three ranges are listed, and any more are shown as a trailing ellipsis.
            // Example: five ranges give "r1、r2、r3...", while two ranges give "r1、r2".
            if (guardTimes.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    // Stored start and end values are divided by 60 before formatting as minutes;
                    // for example, 28800 is passed on as 480.
                    stringBuilder.append(DateUtil.formatElapsedMinutes(guardTimes.get(i).getStartTime() / 60))
                            .append('-')
                            .append(DateUtil.formatElapsedMinutes(guardTimes.get(i).getEndTime() / 60));
                    if (i < 2) {
                        stringBuilder.append('、');
                    } else {
                        stringBuilder.append("...");
                    }
                }
            } else {
                for (int i = 0; i < guardTimes.size(); i++) {
                    stringBuilder.append(DateUtil.formatElapsedMinutes(guardTimes.get(i).getStartTime() / 60))
                            .append('-')
                            .append(DateUtil.formatElapsedMinutes(guardTimes.get(i).getEndTime() / 60));
                    if (i < guardTimes.size() - 1) {
                        stringBuilder.append('、');
                    }
                }
            }

            timeView.setText(stringBuilder.toString());
        } else if (GuardPlanActivity.isWorkdayMode(cycleMode)) {
            weeklyDayTimeLayout.setVisibility(View.GONE);
            otherDayTimeLayout.setVisibility(View.VISIBLE);
            dayView.setText(getString(R.string.workday_mode_cycle_day_name));
            // Only the first range is shown in workday mode. The list must hold at least one
            // GuardTime, or get(0) throws.
            List<GuardTime> guardTimes = alarmParams.get(0).getGuardTimes();
            stringBuilder.append(DateUtil.formatElapsedMinutes(guardTimes.get(0).getStartTime() / 60))
                    .append('-')
                    .append(DateUtil.formatElapsedMinutes(guardTimes.get(0).getEndTime() / 60));

            timeView.setText(stringBuilder.toString());
        } else if (GuardPlanActivity.isFullTimeMode(cycleMode)) {
            weeklyDayTimeLayout.setVisibility(View.GONE);
            otherDayTimeLayout.setVisibility(View.VISIBLE);
            dayView.setText(getString(R.string.all_day_cycle_day_name));
            // Full-time mode also shows only the first range and needs at least one GuardTime in
            // the first entry.
            List<GuardTime> guardTimes = alarmParams.get(0).getGuardTimes();
            stringBuilder.append(DateUtil.formatElapsedMinutes(guardTimes.get(0).getStartTime() / 60))
                    .append('-')
                    .append(DateUtil.formatElapsedMinutes(guardTimes.get(0).getEndTime() / 60));

            timeView.setText(stringBuilder.toString());
        }
    }

    /**
     * Keeps the finish button in step with checkedActions. It is called after every toggle, so the
     * button is disabled whenever the list becomes empty.
     */
    private void refreshFinishButton() {
        int checkedSize = checkedActions.size();
        if (checkedSize > 0) {
            // The checked count is filled into the finish_num format; Locale.ROOT makes this
            // formatting independent of the device language.
            finishButton.setText(String.format(Locale.ROOT, getString(R.string.finish_num), checkedSize));
            finishButton.setEnabled(true);
        } else {
            finishButton.setText(getString(R.string.finish));
            finishButton.setEnabled(false);
        }
    }

    /**
     * Only ever makes a row visible and never hides one; rows for types outside supportedActions
     * keep the visibility the layout gives them. A null set or an id with no view is ignored.
     */
    private void showItemIfSupported(String action, int id) {
        if (supportedActions == null) {
            return;
        }
        if (supportedActions.contains(action)) {
            View itemView = findViewById(id);
            if (itemView != null) {
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each row is shown under the key the device reports. The target-statistic row is shown for
     * statistics_targetCount, while getActionKey maps a click on it to statistics_humanCount.
     */
    private void bindSupportedItems() {
        showItemIfSupported("action_tripwireDetection", R.id.tv_line_crossing);
        showItemIfSupported("action_intrusionDetection", R.id.tv_area_invasion);
        showItemIfSupported("action_enteringDetection", R.id.tv_zone_entry);
        showItemIfSupported("action_exitingDetection", R.id.tv_area_left);
        showItemIfSupported("action_fastMovingDetection", R.id.tv_fast_moving);
        showItemIfSupported("action_wanderDetection", R.id.tv_loitering);
        showItemIfSupported("action_abandonDetection", R.id.tv_items_left);
        showItemIfSupported("action_removedDetection", R.id.tv_items_remove);
        showItemIfSupported("action_motorBikeDetection", R.id.tv_ele_bicycle);
        showItemIfSupported("action_carDetection", R.id.tv_parking);
        showItemIfSupported("recognition_faceMaskAlarm", R.id.tv_mask_alarm);
        showItemIfSupported("recognition_faceDetection", R.id.tv_face_snap);
        showItemIfSupported("statistics_targetCount", R.id.tv_target_statistic);
        showItemIfSupported("statistics_humanCount", R.id.tv_line_statistics);
        showItemIfSupported("statistics_queueDetect", R.id.tv_queue_length);
        showItemIfSupported("statistics_crowdDensity", R.id.tv_people_count_region);
        showItemIfSupported("action_heatMap", R.id.tv_heat_map);
        showItemIfSupported("statistics_leaveDetect", R.id.tv_leave_station);
        showItemIfSupported("statistics_eleMobileInvadeElevator", R.id.tv_ele_mobile_invade_elevator);
    }

    /**
     * Appends the ranges of one weekday, each prefixed by the day label, and numbers them through
     * the shared appendedRangeCount. Range 1 gets no separator, ranges 2 and 4 get a full-width
     * semicolon, and range 3 gets a full-width comma and a line break, so two ranges share each
     * line. On reaching range 5 it writes an ellipsis instead and returns true to stop the caller.
     * A day with no entry or no ranges adds nothing and returns false.
     */
    private boolean appendTimeRanges(StringBuilder stringBuilder, String dayText, int day) {
        AlarmParam alarmParam = findAlarmParamByDay(day);
        if (alarmParam == null || ArrayUtil.isCollectionEmpty(alarmParam.getGuardTimes())) {
            return false;
        }
        for (int i = 0; i < alarmParam.getGuardTimes().size(); i++) {
            appendedRangeCount++;
            if (appendedRangeCount == 5) {
                stringBuilder.append("...");
                return true;
            }
            if (appendedRangeCount % 2 == 0) {
                stringBuilder.append('；');
            } else if (appendedRangeCount != 1) {
                stringBuilder.append('、').append(System.lineSeparator());
            }
            stringBuilder.append(dayText)
                    .append(DateUtil.formatElapsedMinutes(alarmParam.getGuardTimes().get(i).getStartTime() / 60))
                    .append('-')
                    .append(DateUtil.formatElapsedMinutes(alarmParam.getGuardTimes().get(i).getEndTime() / 60));
        }
        return false;
    }

    @SuppressLint("NonConstantResourceId")
    private void toggleItem(TextView itemView) {
        // Inverts the Boolean held in the tag set by initViews and swaps the checkbox icon to
        // match.
        boolean checked = !(boolean) itemView.getTag();
        itemView.setTag(checked);
        itemView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                checked ? ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_active, getTheme())
                        : ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_normal, getTheme()),
                null, null, null);

        // An unknown view yields an empty key. The target-statistic and line-statistics rows share
        // one key, so checking both adds it once, and unchecking either one removes it.
        String action = getActionKey(itemView);
        if (checked) {
            if (!checkedActions.contains(action)) {
                checkedActions.add(action);
            }
        } else {
            checkedActions.remove(action);
        }
        refreshFinishButton();

        Drawable selectAllDrawable;
        // Select-all shows as checked only when the number of checked keys equals the number of
        // supported types; counts are compared, not the keys themselves. Example: with 4 supported
        // types, 4 checked keys mark it checked and 3 clear it.
        if (checkedActions.size() > 0 && checkedActions.size() == supportedActions.size()) {
            selectAllDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_active, getTheme());
            selectAllView.setTag(true);
        } else {
            selectAllDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_normal, getTheme());
            selectAllView.setTag(false);
        }
        selectAllView.setCompoundDrawablesRelativeWithIntrinsicBounds(selectAllDrawable, null, null, null);
    }

    /**
     * Maps a row's view id to the action key sent to the device. It is the reverse of
     * findItemView, except that two rows share statistics_humanCount. Unknown ids give an empty
     * string.
     */
    @SuppressLint("NonConstantResourceId")
    private String getActionKey(TextView itemView) {
        String action = "";
        switch (itemView.getId()) {
            case R.id.tv_line_crossing:
                action = "action_tripwireDetection";
                break;
            case R.id.tv_area_invasion:
                action = "action_intrusionDetection";
                break;
            case R.id.tv_zone_entry:
                action = "action_enteringDetection";
                break;
            case R.id.tv_area_left:
                action = "action_exitingDetection";
                break;
            case R.id.tv_fast_moving:
                action = "action_fastMovingDetection";
                break;
            case R.id.tv_loitering:
                action = "action_wanderDetection";
                break;
            case R.id.tv_items_left:
                action = "action_abandonDetection";
                break;
            case R.id.tv_items_remove:
                action = "action_removedDetection";
                break;
            case R.id.tv_ele_bicycle:
                action = "action_motorBikeDetection";
                break;
            case R.id.tv_parking:
                action = "action_carDetection";
                break;
            case R.id.tv_mask_alarm:
                action = "recognition_faceMaskAlarm";
                break;
            case R.id.tv_face_snap:
                action = "recognition_faceDetection";
                break;
            case R.id.tv_target_statistic: // 与 statistics_humanCount 同一类型
            case R.id.tv_line_statistics:
                action = "statistics_humanCount";
                break;
            case R.id.tv_queue_length:
                action = "statistics_queueDetect";
                break;
            case R.id.tv_people_count_region:
                action = "statistics_crowdDensity";
                break;
            case R.id.tv_heat_map:
                action = "action_heatMap";
                break;
            case R.id.tv_leave_station:
                action = "statistics_leaveDetect";
                break;
            case R.id.tv_ele_mobile_invade_elevator:
                action = "statistics_eleMobileInvadeElevator";
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
        return action;
    }

    /**
     * Returns the first entry whose day equals the given value, or null when that day has no
     * entry. Weekly mode asks for days 1 to 7.
     */
    private AlarmParam findAlarmParamByDay(int day) {
        for (AlarmParam alarmParam : alarmParams) {
            if (alarmParam.getDay() == day) {
                return alarmParam;
            }
        }
        return null;
    }

    /**
     * Reverse lookup from action key to its row, used by select-all. A key with no matching row
     * returns null, and the caller skips it.
     */
    private TextView findItemView(String action) {
        TextView itemView = null;
        switch (action) {
            case "action_tripwireDetection":
                itemView = lineCrossingView;
                break;
            case "action_intrusionDetection":
                itemView = areaInvasionView;
                break;
            case "action_enteringDetection":
                itemView = zoneEntryView;
                break;
            case "action_exitingDetection":
                itemView = areaLeftView;
                break;
            case "action_fastMovingDetection":
                itemView = fastMovingView;
                break;
            case "action_wanderDetection":
                itemView = loiteringView;
                break;
            case "action_abandonDetection":
                itemView = itemsLeftView;
                break;
            case "action_removedDetection":
                itemView = itemsRemoveView;
                break;
            case "action_motorBikeDetection":
                itemView = eleBicycleView;
                break;
            case "action_carDetection":
                itemView = parkingView;
                break;
            case "recognition_faceMaskAlarm":
                itemView = maskAlarmView;
                break;
            case "recognition_faceDetection":
                itemView = faceSnapView;
                break;
            case "statistics_targetCount":
                itemView = targetStatisticView;
                break;
            case "statistics_humanCount":
                itemView = lineStatisticsView;
                break;
            case "statistics_queueDetect":
                itemView = queueLengthView;
                break;
            case "statistics_crowdDensity":
                itemView = peopleCountRegionView;
                break;
            case "action_heatMap":
                itemView = heatMapView;
                break;
            case "statistics_leaveDetect":
                itemView = leaveStationView;
                break;
            case "statistics_eleMobileInvadeElevator":
                itemView = eleMobileInvadeElevatorView;
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
        return itemView;
    }

    /**
     * Flips select-all and forces every supported row to the same state, keeping checkedActions in
     * step: checking adds any missing keys, and unchecking removes them.
     */
    private void toggleSelectAll() {
        boolean checked = !(boolean) selectAllView.getTag();
        Drawable selectAllDrawable = checked ?
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_active, getTheme()) :
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_normal, getTheme());
        selectAllView.setCompoundDrawablesRelativeWithIntrinsicBounds(selectAllDrawable, null, null, null);
        selectAllView.setTag(checked);

        Drawable drawable;
        // A HashSet has no defined iteration order, so the order in which keys are added here, and
        // therefore the order of the apply requests, need not follow the screen order.
        for (String action : supportedActions) {
            TextView itemView = findItemView(action);
            // Keys with no row are neither toggled nor added to checkedActions.
            if (itemView == null) {
                continue;
            }
            if (checked) {
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_active, getTheme());
                if (!checkedActions.contains(action)) {
                    checkedActions.add(action);
                }
            } else {
                drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_normal, getTheme());
                checkedActions.remove(action);
            }
            itemView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            itemView.setTag(checked);
        }
        refreshFinishButton();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @IgnoreClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
            case R.id.event_track_fl_right: // 取消/取消不做修改。直接退出页面
                finish();
                break;

            case R.id.tv_line_crossing: // 越界
                toggleItem(lineCrossingView);
                break;
            case R.id.tv_area_invasion: // 入侵
                toggleItem(areaInvasionView);
                break;
            case R.id.tv_zone_entry: // 入区
                toggleItem(zoneEntryView);
                break;
            case R.id.tv_area_left: // 离区
                toggleItem(areaLeftView);
                break;
            case R.id.tv_fast_moving: // 快速移动
                toggleItem(fastMovingView);
                break;
            case R.id.tv_loitering: // 徘徊
                toggleItem(loiteringView);
                break;
            case R.id.tv_items_left: // 物品遗留
                toggleItem(itemsLeftView);
                break;
            case R.id.tv_items_remove: // 物品拿取
                toggleItem(itemsRemoveView);
                break;
            case R.id.tv_ele_bicycle: // 非机动车
                toggleItem(eleBicycleView);
                break;
            case R.id.tv_parking:// 机动车
                toggleItem(parkingView);
                break;
            case R.id.tv_mask_alarm:// 口罩告警
                toggleItem(maskAlarmView);
                break;
            case R.id.tv_face_snap:// 人脸抓拍
                toggleItem(faceSnapView);
                break;
            case R.id.tv_target_statistic:// 目标统计
                toggleItem(targetStatisticView);
                break;
            case R.id.tv_line_statistics:// 线统计
                toggleItem(lineStatisticsView);
                break;
            case R.id.tv_queue_length:// 排队管理
                toggleItem(queueLengthView);
                break;
            case R.id.tv_people_count_region:
                toggleItem(peopleCountRegionView);
                break;
            case R.id.tv_heat_map:// 人群热力图
                toggleItem(heatMapView);
                break;
            case R.id.tv_leave_station:// 离岗检测
                toggleItem(leaveStationView);
                break;
            case R.id.tv_ele_mobile_invade_elevator:// 扶梯移动目标闯入检测
                toggleItem(eleMobileInvadeElevatorView);
                break;
            case R.id.tv_select_all:// 全选
                toggleSelectAll();
                break;

            case R.id.btn_finish: // 完成
                // The chain always starts from the first checked key. The list must not be empty
                // here; refreshFinishButton disables this button whenever it is.
                requestItemIndex = 0;
                applying = true;
                // The loading dialog stays up across the whole chain, and onApplyResult dismisses
                // it when the chain ends. 90000 is the duration handed to the base class.
                showLoadingForDuration(false, false, 90000);
                submitPlan(checkedActions.get(requestItemIndex));
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * Sends one request for one key. Heat maps are saved as a list of per-day beans and all other
     * types as a single AlarmParam, in the form the cycle mode calls for. When no mode matches,
     * nothing is sent.
     */
    private void submitPlan(String action) {
        if (GuardPlanActivity.isWeeklyMode(cycleMode)) {
            submitWeeklyPlan(action);
        } else if (GuardPlanActivity.isDailyMode(cycleMode)) {
            submitAllDayPlan(action);
        } else if (GuardPlanActivity.isWorkdayMode(cycleMode)) {
            submitWorkdayPlan(action);
        } else if (GuardPlanActivity.isFullTimeMode(cycleMode)) {
            submitFullTimePlan(action);
        }
    }

    private void submitWeeklyPlan(String action) {
        AlarmParam alarmParam;
        if ("action_heatMap".equals(action)) {
            List<HeatMapGuardPlanBean> beans = new ArrayList<>();
            // Beans are built for day values 1 to 6 unchanged, while day 7 is sent as 0. A day
            // without an entry still gets a bean with an empty range list, so all seven days are
            // always present.
            alarmParam = findAlarmParamByDay(1);
            if (alarmParam == null) {
                beans.add(new HeatMapGuardPlanBean(1, new ArrayList<>()));
            } else {
                beans.add(new HeatMapGuardPlanBean(1, alarmParam.getGuardTimes()));
            }

            alarmParam = findAlarmParamByDay(2);
            if (alarmParam == null) {
                beans.add(new HeatMapGuardPlanBean(2, new ArrayList<>()));
            } else {
                beans.add(new HeatMapGuardPlanBean(2, alarmParam.getGuardTimes()));
            }

            alarmParam = findAlarmParamByDay(3);
            if (alarmParam == null) {
                beans.add(new HeatMapGuardPlanBean(3, new ArrayList<>()));
            } else {
                beans.add(new HeatMapGuardPlanBean(3, alarmParam.getGuardTimes()));
            }

            alarmParam = findAlarmParamByDay(4);
            if (alarmParam == null) {
                beans.add(new HeatMapGuardPlanBean(4, new ArrayList<>()));
            } else {
                beans.add(new HeatMapGuardPlanBean(4, alarmParam.getGuardTimes()));
            }

            alarmParam = findAlarmParamByDay(5);
            if (alarmParam == null) {
                beans.add(new HeatMapGuardPlanBean(5, new ArrayList<>()));
            } else {
                beans.add(new HeatMapGuardPlanBean(5, alarmParam.getGuardTimes()));
            }

            alarmParam = findAlarmParamByDay(6);
            if (alarmParam == null) {
                beans.add(new HeatMapGuardPlanBean(6, new ArrayList<>()));
            } else {
                beans.add(new HeatMapGuardPlanBean(6, alarmParam.getGuardTimes()));
            }

            alarmParam = findAlarmParamByDay(7);
            if (alarmParam == null) {
                beans.add(new HeatMapGuardPlanBean(0, new ArrayList<>()));
            } else {
                beans.add(new HeatMapGuardPlanBean(0, alarmParam.getGuardTimes()));
            }

            viewModel.saveHeatMapGuardPlan(deviceId, channelId, beans);
        } else {
            int period;
            List<GuardTime> guardTimes = new ArrayList<>();
            for (AlarmParam alarmParamTmp : alarmParams) {
                // Days without ranges add nothing to the merged list.
                if (alarmParamTmp.getGuardTimes().size() == 0) {
                    continue;
                }
                // Each day becomes a one-bit mask, parsed from a binary string. Day 1 gives 1 and
                // day 2 gives 2, up to day 6, which gives 32; any other value, including 7, gives
                // 64. Example: day 3 becomes "0000100", which is 4.
                period = Integer.parseInt(alarmParamTmp.getDay() == 1 ? "0000001" :
                        alarmParamTmp.getDay() == 2 ? "0000010" :
                                alarmParamTmp.getDay() == 3 ? "0000100" :
                                        alarmParamTmp.getDay() == 4 ? "0001000" :
                                                alarmParamTmp.getDay() == 5 ? "0010000" :
                                                        alarmParamTmp.getDay() == 6 ? "0100000" : "1000000", 2);
                for (GuardTime guardTime : alarmParamTmp.getGuardTimes()) {
                    // setPeriod changes the GuardTime objects held in alarmParams themselves, so
                    // later requests in the chain see the masks already set; they are set again to
                    // the same values.
                    guardTime.setPeriod(period);
                    guardTimes.add(guardTime);
                }
            }
            // The ranges of all days are merged into one list, each range tagged with its day
            // mask, and saved under the target key.
            AlarmParam alarmParam2Save = new AlarmParam(action, guardTimes);
            viewModel.saveAlarmParam(deviceId, channelId, alarmParam2Save);
        }
    }

    private void submitAllDayPlan(String action) {
        if ("action_heatMap".equals(action)) {
            List<HeatMapGuardPlanBean> beans = new ArrayList<>();
            List<GuardTime> guardTimes = alarmParams.get(0).getGuardTimes();
            // The same range list is used for all seven beans, with day values 1 to 6 and 0.
            HeatMapGuardPlanBean tmp1 = new HeatMapGuardPlanBean(1, guardTimes);
            HeatMapGuardPlanBean tmp2 = new HeatMapGuardPlanBean(2, guardTimes);
            HeatMapGuardPlanBean tmp3 = new HeatMapGuardPlanBean(3, guardTimes);
            HeatMapGuardPlanBean tmp4 = new HeatMapGuardPlanBean(4, guardTimes);
            HeatMapGuardPlanBean tmp5 = new HeatMapGuardPlanBean(5, guardTimes);
            HeatMapGuardPlanBean tmp6 = new HeatMapGuardPlanBean(6, guardTimes);
            HeatMapGuardPlanBean tmp0 = new HeatMapGuardPlanBean(0, guardTimes);
            beans.add(tmp1);
            beans.add(tmp2);
            beans.add(tmp3);
            beans.add(tmp4);
            beans.add(tmp5);
            beans.add(tmp6);
            beans.add(tmp0);
            viewModel.saveHeatMapGuardPlan(deviceId, channelId, beans);
        } else {
            // 1111111 in binary is 127, the mask with all seven day bits set. It is applied to
            // every range of the first entry, which also changes those objects in alarmParams.
            int period = Integer.parseInt("1111111", 2);
            List<GuardTime> guardTimes = new ArrayList<>();
            for (GuardTime guardTime : alarmParams.get(0).getGuardTimes()) {
                guardTime.setPeriod(period);
                guardTimes.add(guardTime);
            }
            AlarmParam alarmParam2Save = new AlarmParam(action, guardTimes);
            viewModel.saveAlarmParam(deviceId, channelId, alarmParam2Save);
        }
    }

    /**
     * Workday mode does not use the passed-in ranges: the request comes from builders in
     * HeatMapGuardPlanBean and AlarmParam that take at most the key.
     */
    private void submitWorkdayPlan(String action) {
        if ("action_heatMap".equals(action)) {
            List<HeatMapGuardPlanBean> beans = HeatMapGuardPlanBean.getHeatMapGuardPlanBeans2SetWorkdayMode();
            viewModel.saveHeatMapGuardPlan(deviceId, channelId, beans);
        } else {
            AlarmParam alarmParam2Save = AlarmParam.getAlarmParam2SetWorkdayMode(action);
            viewModel.saveAlarmParam(deviceId, channelId, alarmParam2Save);
        }
    }

    /**
     * Full-time mode likewise builds its request from builders that take at most the key, not from
     * alarmParams.
     */
    private void submitFullTimePlan(String action) {
        if ("action_heatMap".equals(action)) {
            List<HeatMapGuardPlanBean> beans = HeatMapGuardPlanBean.getHeatMapGuardPlanBeans2SetFullTimeMode();
            viewModel.saveHeatMapGuardPlan(deviceId, channelId, beans);
        } else {
            AlarmParam alarmParam2Save = AlarmParam.getAlarmParam2SetFullTimeMode(action);
            viewModel.saveAlarmParam(deviceId, channelId, alarmParam2Save);
        }
    }

    /**
     * Advances the apply chain by one step per result. A network-unavailable result ends the flow
     * through onApplyFailed once the dialog is dismissed. Any other failure, including a null
     * result, ends it with the generic failure toast. A success either submits the next checked
     * key or, after the last one, closes the screen.
     */
    private void onApplyResult(ResponseData<?> result) {
        // Results that arrive after the flow has stopped, or before it has started (such as the
        // last one delivered again to a recreated screen), are ignored, so they cannot trigger
        // further requests or messages.
        if (!applying) { // 不在应用流程中时忽略结果
            return;
        }
        if (result != null && result.isNetworkUnavailable()) {
            dismissLoadingWithListener(() -> onApplyFailed(result));
            return;
        }
        // A result counts as success only when both isSuccess and hasIVMSuccess hold.
        if (result == null || !result.isSuccess() || !result.hasIVMSuccess()) { // 应用失败
            Timber.e("requestSetGuardPlans failed. checkedSize: %s, requestItemIndex: %s, itemName: %s",
                    checkedActions.size(), requestItemIndex, checkedActions.get(requestItemIndex));
            // Cleared before the dialog is dismissed, so no stray result can restart the chain
            // while the toast is pending.
            applying = false;
            dismissLoadingWithListener(this::showApplyFailedToast);
            return;
        }
        Timber.i("requestSetGuardPlans success. checkedSize: %s, requestItemIndex: %s, itemName: %s",
                checkedActions.size(), requestItemIndex, checkedActions.get(requestItemIndex));

        int checkedSize = checkedActions.size();
        // Example: with 3 checked keys, the successes at index 0 and 1 submit keys 1 and 2, and
        // the success at index 2 ends the chain.
        if (requestItemIndex < checkedSize - 1) {
            submitPlan(checkedActions.get(++requestItemIndex));
        } else {
            finishButton.setEnabled(false);//防止重复点击
            // The success toast and finish run only when the loading dialog's listener calls
            // onRetry.
            dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                @Override
                public void onRetry() {
                    ToastUtils.showToastRes(mActivity, R.string.apply_guard_plan_config_success);
                    finish();
                }
            });
        }
    }

}
