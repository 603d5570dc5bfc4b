/*
 * Lets the user create or edit one alarm plan for a device channel: a list of time periods plus
 * the weekdays they apply to. onCreate wires the views, reads all of the device's plans from the
 * intent, and picks either the plan at the given index or a fresh all-day plan. The edited list
 * stays an element of that full plan list, so weekday counts and the final upload both see every
 * change. A bottom wheel panel edits one end of a period at a time, with hour and minute options
 * narrowed so the edited end cannot pass the other end. A view model holds the edit-mode switch
 * and the finish-button state as live data and performs the save, whose result either closes the
 * screen or shows an error toast.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.data.AlarmPlanConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.data.AlarmPlanConfigViewModelFactory;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AlarmPlanAddActivity extends BaseActivity implements AlarmPlanAddDisturb {
    public RecyclerView periodRecycler;
    public AlarmPlanAddAdapter periodAdapter;
    /**
     * The plan being edited; after readIntentExtras it is always an element of defenceBeans,
     * either the entry at editingIndex or a new list appended there.
     */
    public List<DefenceTimeBean> periods;
    /**
     * All plans of the device as received from the intent; flattened and sent as a whole on save.
     */
    public List<List<DefenceTimeBean>> defenceBeans;
    public List<ToggleButton> weekToggles;
    public Button finishButton;
    public String deviceId;
    public String channelId;
    public TipDialog cancelDialog;
    public LinearLayout addPeriodButton;
    public ImageView addTimeIcon;
    public TextView addTimeText;
    public RelativeLayout timePanel;
    /**
     * Set by onItemSwitched and consumed by confirmTimePick, together with editingIsStart, which
     * tells whether the start or the end time is being edited.
     */
    public DefenceTimeBean editingBean;
    public boolean editingIsStart;
    public String today;
    /**
     * Mutable backing lists of the wheels; filtering removes entries in place, so resetHourWheel
     * and resetMinuteWheel must rebuild them before the panel is reused.
     */
    public List<String> hourItems;
    public List<String> minuteItems;
    public WheelView hourWheel;
    public WheelView minuteWheel;
    public WheelView separatorWheel;
    public TextView timeFinishButton;
    public TextView timeCancelButton;
    public View blankSpace;
    public RelativeLayout deleteLayout;
    public TextView deleteButton;
    public ToggleButton selectAllToggle;
    public String[] weekNames;
    /**
     * -1 means no existing plan was chosen, so a fresh plan is created.
     */
    public int editingIndex = -1;
    public AlarmPlanConfigViewModel viewModel;

    /**
     * 返回键触发
     */
    @Override
    public void onBackPressed() {
        // Reuses the title bar's back-arrow listener so the back key behaves the same way: it
        // leaves edit mode, asks before discarding changes, or simply closes.
        getTopBarLayout().findViewById(R.id.event_track_fl_left).performClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_plan_add);
        // today and weekNames must be set before readIntentExtras, which builds dated periods and
        // counts periods per weekday. bindViews must come first because readIntentExtras already
        // touches the toggles and the finish button, and initPeriodAdapter needs the periods it
        // resolves.
        today = DateUtil.getCurrentDate();
        weekNames = getResources().getStringArray(R.array.week_en);
        enableErrorToasts();
        bindViews();
        readIntentExtras();
        initPeriodAdapter();
        initTitleBar();
        bindClickListeners();
        initWheels();
        initViewModel();
        initWeekToggles();
        // Week listeners are bound only after initWeekToggles restores the checked states, so
        // restoring them does not set the only-send-first flag.
        bindWeekListeners();
        updateAddButtonVisibility();
        enableErrorToasts();
    }

    /**
     * 新增时段
     */
    public final void addPeriod() {
        // A new period covers the whole day, today 00:00:00 to today 24:00:00, tagged "week" and
        // "EVERYDAY"; its weekday value is overwritten by the toggle selection on save.
        DefenceTimeBean newPeriod = new DefenceTimeBean(today + " 00:00:00", today + " 24:00:00", "week", "EVERYDAY");
        periods.add(newPeriod);
        periodAdapter.setDefenceTimes(periods);
        viewModel.setSendPanoramaFlag(true);
        updateAddButtonVisibility();
        refreshTitleColor();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 绑定控件
     */
    public final void bindViews() {
        weekToggles = new ArrayList<>();
        weekToggles.add(findViewById(R.id.btn_mon));
        weekToggles.add(findViewById(R.id.btn_tue));
        weekToggles.add(findViewById(R.id.btn_wed));
        weekToggles.add(findViewById(R.id.btn_thu));
        weekToggles.add(findViewById(R.id.btn_fri));
        weekToggles.add(findViewById(R.id.btn_sat));
        weekToggles.add(findViewById(R.id.btn_sun));

        finishButton = findViewById(R.id.disturb_finish_btn);
        addPeriodButton = findViewById(R.id.disturb_add_period_btn);
        deleteLayout = findViewById(R.id.disturb_delete_layout);
        deleteButton = findViewById(R.id.disturb_delete_btn);
        periodRecycler = findViewById(R.id.disturb_period_recycler);

        hourWheel = findViewById(R.id.time_wheel_hour);
        minuteWheel = findViewById(R.id.time_wheel_min);
        separatorWheel = findViewById(R.id.empty_wheel);
        timeFinishButton = findViewById(R.id.btn_time_finish);
        timeCancelButton = findViewById(R.id.btn_time_cancel);
        timePanel = findViewById(R.id.choose_time_panel);
        blankSpace = findViewById(R.id.disturb_blank_space);
        selectAllToggle = findViewById(R.id.tv_select_all);
        addTimeIcon = findViewById(R.id.iv_add_time_period);
        addTimeText = findViewById(R.id.tv_add_time_period);
    }

    @Override
    public void updateSelectAll(Boolean remove, int selectCount) {
        if (0 == selectCount) {
            updateDeleteButton(true, selectCount);
        } else {
            updateDeleteButton(false, selectCount);
        }
        if (remove) {
            selectAllToggle.setChecked(true);
        } else {
            selectAllToggle.setChecked(false);
        }
    }

    /**
     * 更新新增按钮可见性，最多显示3组时间段
     */
    public final void updateAddButtonVisibility() {
        // Hides the add button once the adapter holds three periods, so a plan cannot be given a
        // fourth one from here.
        if (periodAdapter.getItemCount() >= 3) {
            addPeriodButton.setVisibility(View.GONE);
        } else {
            addPeriodButton.setVisibility(View.VISIBLE);
        }
    }

    public final void refreshTitleColor() {
        // Right title text is red while the plan has periods and grey when it is empty.
        if (hasPeriods()) {
            getTopBarLayout().setRightTextColor(R.color.red_1);
        } else {
            getTopBarLayout().setRightTextColor(R.color.gray_text);
        }
    }

    /**
     * 校验每天时间段数量不能超过 3
     *
     * @param weekday 需要校验的星期
     * @return 是否可以继续保存
     */
    public final boolean checkPeriodCount(int weekday) {
        // The count spans every plan of the device, including the edited one, whose weekdays
        // saveAlarmPlan has just written. Only more than three fails: exactly three periods on a
        // day is accepted.
        int count = countPeriodsForDay(weekday);
        if (count > 3) {
            TipDialog dialog = new TipDialog(this);
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.alarm_plan_commit_fail_tip))
                    .setPositiveText(getString(R.string.I_know))
                    .setPositiveColor(R.color.black)
                    .setHideButtons(true)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                        }
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * 格式化小时
     */
    public final String formatHour(int hour) {
        // Pads to two digits: 5 becomes "05", while 10 and 24 stay as they are.
        return hour < 10 ? "0" + hour : String.valueOf(hour);
    }

    /**
     * 根据当前时间输入框的值过滤小时选项，避免结束时间早于开始时间。
     */
    public final void filterHourItems(boolean isStart, int lastHour) {
        // Editing the start drops hours after the end hour, and editing the end drops hours before
        // the start hour. For example, with the end at 18:30 and the start being edited, 00 to 18
        // remain. The other end's own hour stays available.
        Iterator<String> iterator = hourItems.iterator();
        while (iterator.hasNext()) {
            String hour = iterator.next();
            if (isStart && Integer.parseInt(hour) > lastHour) {
                iterator.remove();
            } else if (!isStart && Integer.parseInt(hour) < lastHour) {
                iterator.remove();

            }
        }
        hourWheel.setAdapter(new ArrayWheelAdapter(hourItems));
        hourWheel.requestLayout();
    }

    /**
     * 根据当前时间输入框的值过滤分钟选项，避免结束时间早于开始时间。
     */
    public final void filterMinuteItems(boolean isStart, int lastMinute) {
        // i is stepped back after each removal because the next element shifts into the current
        // index. For example, when editing the end with a start of 08:30 and an end hour of 08,
        // "00" is removed and only "30" remains.
        for (int i = 0; i < minuteItems.size(); i++) {
            String minute = minuteItems.get(i);
            if (isStart && Integer.parseInt(minute) > lastMinute) {
                minuteItems.remove(minute);
                i--;
            } else if (!isStart && Integer.parseInt(minute) < lastMinute) {
                minuteItems.remove(minute);
                i--;
            }
        }
        minuteWheel.setAdapter(new ArrayWheelAdapter(minuteItems));
        minuteWheel.requestLayout();
    }

    /**
     * 读取页面启动时传入的参数。
     */
    public final void readIntentExtras() {
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        // A missing extra becomes an empty list, so the counting loops and the later add never see
        // null.
        defenceBeans = (List<List<DefenceTimeBean>>) getIntent().getSerializableExtra("dev_defence_bean");
        if (null == defenceBeans) {
            defenceBeans = new ArrayList<>();
        }
        editingIndex = getIntent().getIntExtra("dev_defence_index", -1);
        // An existing plan is edited in place, and the add button starts disabled if its first
        // period is the default all-day one.
        if (defenceBeans.size() > 0 && editingIndex >= 0) {
            periods = defenceBeans.get(editingIndex);
            updateAddButtonState();
        }
        if (null == periods) {
            // Toggle availability is computed before the fresh plan is appended, so only other
            // plans count toward each day's limit of three.
            for (int i = 0; i < 7; i++) {
                setWeekToggleEnabled(i, weekToggles.get(i));
            }
            periods = new ArrayList<>();
            DefenceTimeBean newPeriod = new DefenceTimeBean(today + " 00:00:00", today + " 24:00:00", "week", "EVERYDAY");
            periods.add(newPeriod);
            defenceBeans.add(periods);
            finishButton.setEnabled(true);
        }
    }

    /**
     * 该星期的时间段数量未达到上限时才允许选择。
     */
    public final void setWeekToggleEnabled(final int weekday, ToggleButton toggle) {
        // A weekday that already has three periods across all plans cannot be chosen.
        int count = countPeriodsForDay(weekday);
        toggle.setEnabled(count < 3);
    }

    /**
     * 计算所有计划中指定星期已存在的时间段数量
     *
     * @param weekday 目标星期
     * @return 已存在的时间段数量
     */
    public final int countPeriodsForDay(int weekday) {
        // weekNames is indexed directly by weekday, where index 0 is the btn_mon toggle. An
        // out-of-range weekday still counts the EVERYDAY periods.
        boolean isWeekdayValid = ArrayUtil.isValidArrayIndex(weekNames, weekday);
        int dayCount = 0;
        for (int i = 0; i < defenceBeans.size(); i++) {
            for (int j = 0; j < defenceBeans.get(i).size(); j++) {
                DefenceTimeBean period = defenceBeans.get(i).get(j);
                // A period counts for the day if its comma-separated week list contains that day's
                // name, or if its week is exactly "EVERYDAY". Example: one EVERYDAY period in one
                // plan plus two periods listing the day in another plan gives 3, which disables
                // that day's toggle.
                if ((isWeekdayValid && period.getWeek() != null
                        && Arrays.asList(period.getWeek().split(",")).contains(weekNames[weekday]))
                        || StringUtils.isEqual(period.getWeek(), "EVERYDAY")) {
                    dayCount++;
                }
            }
        }
        return dayCount;
    }

    /**
     * 更新新增按钮是否可用
     */
    public final void updateAddButtonState() {
        // Adding is disabled while the plan starts with the default all-day period, because any
        // extra period would overlap it.
        if (isDefaultAllDay(periods)) {
            setAddButtonEnabled(false);
        } else {
            setAddButtonEnabled(true);
        }
    }

    /**
     * 判断时间段是否为默认全天，避免重复新增。
     */
    public boolean isDefaultAllDay(List<DefenceTimeBean> periods) {
        // Only the first period is examined. A first period with week "EVERYDAY", a start
        // containing 00:00:00 and an end containing 24:00:00 returns true.
        if (periods == null || periods.isEmpty()) {
            return false;
        }
        DefenceTimeBean period = periods.get(0);
        if (!period.getWeek().contains("EVERYDAY")) {
            return false;
        }
        String start = period.getStartTime();
        String end = period.getEndTime();
        return start.contains("00:00:00") && end.contains("24:00:00");
    }

    /**
     * 设置新增按钮是否可用
     */
    public final void setAddButtonEnabled(boolean enabled) {
        if (enabled) {
            addTimeIcon.setImageResource(R.drawable.ic_16px_add);
            addTimeText.setTextColor(getColor(R.color.black));
            addPeriodButton.setClickable(true);
            // Detaching the listener when disabled keeps a click from reaching addPeriod through
            // onClick.
            addPeriodButton.setOnClickListener(this);
        } else {
            addTimeIcon.setImageResource(R.drawable.ic_16px_add_unclickable);
            addTimeText.setTextColor(getColor(R.color.gray_66_99));
            addPeriodButton.setClickable(false);
            addPeriodButton.setOnClickListener(null);
        }
    }

    /**
     * 处理完成、新增、删除及时间选择等按钮点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.disturb_finish_btn:
                saveAlarmPlan();
                break;
            case R.id.disturb_add_period_btn:
                addPeriod();
                break;
            case R.id.disturb_delete_btn:
                deletePeriod();
                break;
            case R.id.event_track_fl_right:
                toggleSelectAll();
                break;
            case R.id.disturb_blank_space:
                // Tapping the blank area and the cancel button both close the panel without
                // writing a time, and rebuild the wheels from their filtered lists.
                timePanel.setVisibility(View.GONE);
                resetHourWheel();
                resetMinuteWheel();
                break;
            case R.id.btn_time_cancel:
                timePanel.setVisibility(View.GONE);
                resetHourWheel();
                resetMinuteWheel();
                break;
            case R.id.btn_time_finish:
                confirmTimePick();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * 切换编辑（删除）状态
     */
    public final void toggleSelectAll() {
        // Flips the edit-mode live data; the observer in initViewModel swaps the title text,
        // adapter mode and bottom buttons.
        viewModel.setAlarmSwitch(!isEditMode());
    }

    public final boolean isEditMode() {
        // A value that was never set counts as not in edit mode.
        Boolean switchChecked = viewModel.getAlarmSwitch().getValue();
        if (switchChecked == null) {
            return false;
        }
        return switchChecked;
    }

    /**
     * 删除已选时间段
     */
    public final void deletePeriod() {
        // After the adapter's clearSelected call, the panorama flag is set and the add state is
        // re-checked, since the remaining first period may now be the default all-day one.
        periodAdapter.clearSelected();
        viewModel.setSendPanoramaFlag(true);
        updateAddButtonState();
        ToastUtils.showToastIfNotEmpty(this, getString(R.string.delete_success));
    }

    /**
     * 更新按钮是否可点击
     */
    public final void updateDeleteButton(boolean enabled, int selectCount) {
        // The flag selects the inactive look: true disables the button, greys it and shows the
        // plain label, while false enables it with the selected count formatted into the label.
        int backgroundRes = enabled ? R.drawable.bg_alarm_plan_delete_btn_unclickable : R.drawable.bg_alarm_plan_delete_btn_clickable;
        int textColorRes = enabled ? R.color.gray_text : R.color.white;
        deleteButton.setEnabled(!enabled);
        deleteButton.setBackgroundResource(backgroundRes);
        deleteButton.setTextColor(getResources().getColor(textColorRes));
        if (enabled) {
            deleteButton.setText(getResources().getString(R.string.delete));
        } else {
            deleteButton.setText(String.format(Locale.ROOT, getResources().getString(R.string.delete_with_amt), selectCount));
        }
    }

    /**
     * 取消编辑时弹出确认框
     */
    public final void showCancelDialog() {
        // One dialog is reused; its texts and listener are re-applied on each call, and the
        // isShowing check prevents showing it twice.
        if (cancelDialog == null) {
            cancelDialog = new TipDialog(this);
        }
        cancelDialog.setMessage(getResources().getString(R.string.cancel_editing))
                .setPositiveText(getString(R.string.give_up))
                .setPositiveColor(R.color.red_1)
                .setNegativeText(getString(R.string.think_again))
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        cancelDialog.dismiss();
                        // Giving up closes the screen without saving.
                        finish();
                    }

                    @Override
                    public void onNegativeClick() {
                        cancelDialog.dismiss();
                    }
                });
        cancelDialog.setCancelable(false);
        if (!cancelDialog.isShowing()) {
            cancelDialog.show();
        }
    }

    /**
     * 保存当前报警计划。
     */
    public final void saveAlarmPlan() {
        // 1. 构建星期字符串
        String week = buildWeekString();
        // An empty week with periods present means no day is selected; buildWeekString has already
        // shown the toast, so the save stops here. An empty plan skips this and is still sent.
        if (week.isEmpty() && !periods.isEmpty()) {
            return;
        }
        // 2. 填充时段信息
        for (int i = 0; i < periods.size(); i++) {
            // Every period of the plan gets the same weekday string, so the toggles define the
            // days for the whole plan.
            periods.get(i).setWeek(week);
            if (TextUtils.isEmpty(periods.get(i).getWeek())) {
                periods.get(i).setMode("week");
            }
        }

        // 3. 去除多余空防区
        AlarmPlanUtils.removeRedundantPlans(periods);

        // 4. 校验每天时间段数量是否超过限制
        for (int i = 0; i < 7; i++) {
            if (!checkPeriodCount(i)) {
                return;
            }
        }

        // 构建消息体
        List<DefenceTimeBean> sendList = new ArrayList<>();
        // The upload contains the periods of every plan of the device, not only the edited one.
        for (List<DefenceTimeBean> bean : defenceBeans) {
            sendList.addAll(bean);
        }
        viewModel.saveAlarmPlan(sendList, deviceId, channelId);
    }


    /**
     * 构建星期字符串。
     *
     * @return 形如 {@code MONDAY,TUESDAY} 的星期描述
     */
    public final String buildWeekString() {
        // Toggle i maps to entry i + 1 of the array, the same array initWeekToggles uses, so
        // loaded and saved weekday names match.
        String[] weekArray = getResources().getStringArray(R.array.week_array_en);
        StringBuilder weekBuilder = new StringBuilder();

        for (int i = 0; i < weekToggles.size(); i++) {
            if (weekToggles.get(i).isChecked()) {
                weekBuilder.append(weekArray[i + 1]).append(",");
            }
        }
        if (weekBuilder.toString().isEmpty()) {
            ToastUtils.showToastRes(currentActivity, R.string.please_select_date);
            return "";
        }
        // Takes everything but the last character to drop the trailing comma, so "MONDAY,TUESDAY,"
        // becomes "MONDAY,TUESDAY".
        String weekString = StringUtils.substring(weekBuilder.toString(), 0, weekBuilder.toString().length() - 1, "");
        // When all seven days are selected, the joined list collapses to the single value
        // EVERYDAY, which countPeriodsForDay and initWeekToggles also recognise.
        if ("MONDAY,TUESDAY,WEDNESDAY,THURSDAY,FRIDAY,SATURDAY,SUNDAY".equals(weekString)) {
            return "EVERYDAY";
        }
        return weekString;
    }


    /**
     * 初始化 ViewModel 并监听编辑状态、完成按钮状态和保存结果。
     */
    public final void initViewModel() {
        ViewModelProvider.Factory factory = new AlarmPlanConfigViewModelFactory();
        viewModel = new ViewModelProvider(this, factory).get(AlarmPlanConfigViewModel.class);
        viewModel.getAlarmSwitch().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean editMode) {
                // In edit mode the finish and add buttons are hidden and the delete bar is shown.
                // Leaving it re-applies the three-period limit instead of always showing the add
                // button.
                if (editMode) {
                    getTopBarLayout().getRightText().setText(getResources().getString(R.string.finish));
                    getTopBarLayout().getRightText().setTextColor(getColor(R.color.black));
                    periodAdapter.setEditMode(true);
                    finishButton.setVisibility(View.GONE);
                    deleteLayout.setVisibility(View.VISIBLE);
                    addPeriodButton.setVisibility(View.GONE);
                } else {
                    getTopBarLayout().getRightText().setText(getResources().getString(R.string.delete));
                    refreshTitleColor();
                    periodAdapter.setEditMode(false);
                    finishButton.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.GONE);
                    updateAddButtonVisibility();
                }
            }
        });
        viewModel.getCombinedState().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The combined state also drives isEditModeValue, so an enabled finish button is
                // what makes leaving the screen ask for confirmation.
                finishButton.setEnabled(aBoolean);
            }
        });

        viewModel.getSaveResultLiveData().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> result) {
                dismissLoading();
                // On success the screen closes. Otherwise the message is chosen in order: a known
                // IVM error code, then a displayable generic code, then a fixed failure string.
                if (result.getCode() == ResponseData.SUCCESS_CODE) {
                    ToastUtils.showToastRes(currentActivity, R.string.opration_success);
                    AlarmPlanAddActivity.this.finish();
                } else {
                    ErrorUtil util = ErrorUtil.INSTANCE;
                    if (util.isKnownErrorCode(result.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, util.getIvmErrorMessage(result.getErrorCode()));
                    } else if (util.shouldShowError(result.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, util.getErrorMessage(result.getCode()));
                    } else {
                        ToastUtils.showToastRes(currentActivity, R.string.devset_fail);
                    }
                }
            }
        });
    }

    public final void initPeriodAdapter() {
        periodAdapter = new AlarmPlanAddAdapter(this);
        periodRecycler.setAdapter(periodAdapter);
        periodRecycler.setLayoutManager(new LinearLayoutManager(this));
        // periods was resolved by readIntentExtras, which always runs before this.
        periodAdapter.setDefenceTimes(periods);
        updateAddButtonVisibility();
    }

    public final void initTitleBar() {
        getTopBarLayout().setTitle(R.string.alarm_motion_detection);
        // Right title text starts as the delete action; refreshTitleColor then greys it when the
        // plan is empty.
        getTopBarLayout().setRightTextWithColor(R.string.delete, getResources().getColor(R.color.red_1));
        refreshTitleColor();
        getTopBarLayout().setRightTextSize(16.0F);
        getTopBarLayout().findViewById(R.id.event_track_fl_right).setOnClickListener(this);
        getTopBarLayout().findViewById(R.id.event_track_fl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first leaves edit mode, then asks for confirmation when the finish button
                // is enabled, and otherwise closes.
                if (isEditMode()) {
                    toggleSelectAll();
                    updateAddButtonVisibility();
                } else if (isEditModeValue()) {
                    showCancelDialog();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 判断当前是否存在时间段。
     */
    public final boolean hasPeriods() {
        return AppUtils.isCollectionNotEmpty(periods);
    }

    /**
     * 绑定按钮点击与全选监听器。
     */
    public final void bindClickListeners() {
        finishButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectAllToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View view) {
                // Select-all works as a toggle on the adapter's state, and the button's checked
                // state is set to match.
                if (periodAdapter.isAllSelected()) {
                    periodAdapter.selectAll(false);
                    selectAllToggle.setChecked(false);
                } else {
                    periodAdapter.selectAll(true);
                    selectAllToggle.setChecked(true);
                }
            }
        });
    }

    /**
     * 为每日开关设置默认选中状态。
     */
    public final void initWeekToggles() {
        // The first period's week value decides the initial toggles; a period without one leaves
        // all toggles unchecked.
        if (periods == null || TextUtils.isEmpty(periods.get(0).getWeek())) {
            return;
        }
        String[] weekNames = getResources().getStringArray(R.array.week_array_en);
        String checkedWeek = periods.get(0).getWeek().toUpperCase(Locale.ROOT);
        // EVERYDAY checks only the enabled toggles, so a fresh plan defaults to every day that
        // still has room for a period.
        if (checkedWeek.contains("EVERYDAY")) {
            for (int i = 0; i < 7; i++) {
                if (weekToggles.get(i).isEnabled()) {
                    weekToggles.get(i).setChecked(true);
                }
            }
            return;
        }
        for (int i = 0; i < 7; i++) {
            // Matching is by substring of the upper-cased week string.
            weekToggles.get(i).setChecked(checkedWeek.contains(weekNames[i + 1]));
        }
    }

    /**
     * 初始化数字选择器及其交互。
     */
    public final void initWheels() {
        blankSpace.setOnClickListener(this);
        timeCancelButton.setOnClickListener(this);
        timeFinishButton.setOnClickListener(this);

        hourItems = new ArrayList<>();
        // Hours run from 00 to 24 (25 items) so that 24 can serve as a full-day end time.
        for (int i = 0; i < 25; i++) {
            hourItems.add(formatHour(i));
        }
        hourWheel.isCenterLabel(true);
        hourWheel.setAdapter(new ArrayWheelAdapter(hourItems));
        hourWheel.setCyclic(false);
        hourWheel.setLabel("");
        hourWheel.isCenterLabel(false);
        hourWheel.setGravity(Gravity.CENTER);

        List<String> empty = new ArrayList<>();
        empty.add(":");
        // A one-item wheel showing ":" between hours and minutes.
        separatorWheel.setAdapter(new ArrayWheelAdapter(empty));
        separatorWheel.setCyclic(false);
        separatorWheel.setGravity(Gravity.CENTER);
        separatorWheel.isCenterLabel(false);

        minuteItems = new ArrayList<>();
        // Minutes only allow "00" and "30", giving half-hour steps.
        minuteItems.add("00");
        minuteItems.add("30");
        minuteWheel.setAdapter(new ArrayWheelAdapter(minuteItems));
        minuteWheel.setCyclic(false);
        minuteWheel.setGravity(Gravity.CENTER);
        minuteWheel.isCenterLabel(false);
        minuteWheel.setLabel("");
    }

    /**
     * 将每周按钮的勾选变化与编辑标识绑定。
     */
    public final void bindWeekListeners() {
        for (int i = 0; i < weekToggles.size(); i++) {
            weekToggles.get(i).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Any change to a weekday toggle sets the view model's only-send-first flag.
                    viewModel.setOnlySendFirstFlag(true);
                }
            });
        }
    }

    /**
     * 完成按钮当前是否可用。
     */
    public final boolean isEditModeValue() {
        // Reads the same combined state that enables the finish button; unset counts as false.
        Boolean switchOpen = viewModel.getCombinedState().getValue();
        if (switchOpen == null) {
            return false;
        }
        return switchOpen;
    }

    /**
     * 将下拉框恢复到默认选项。
     */
    public final void resetHourWheel() {
        hourItems.clear();
        for (int i = 0; i < 25; i++) {
            hourItems.add(formatHour(i));
        }
        hourWheel.setAdapter(new ArrayWheelAdapter(hourItems));
    }

    /**
     * 将下拉框恢复到默认选项。
     */
    public final void resetMinuteWheel() {
        minuteItems.clear();
        minuteItems.add("00");
        minuteItems.add("30");
        minuteWheel.setAdapter(new ArrayWheelAdapter(minuteItems));
    }

    /**
     * 确认时间选择结果。
     */
    public final void confirmTimePick() {
        // Indexes the currently filtered lists, so the wheel position maps to the option that is
        // actually shown.
        String selectedHour = hourItems.get(hourWheel.getCurrentItem());
        String selectedMinute = minuteItems.get(minuteWheel.getCurrentItem());
        String time = selectedHour
                .concat(":")
                .concat(selectedMinute);
        if (editingIsStart) {
            // The time is stored as today + " HH:mm:00", for example today + " 08:30:00", the same
            // shape addPeriod uses.
            editingBean.setStartTime(today + " " + time.concat(":00"));
        } else {
            editingBean.setEndTime(today + " " + time.concat(":00"));
        }
        periodAdapter.notifyDataSetChanged();
        timePanel.setVisibility(View.GONE);
        resetHourWheel();
        resetMinuteWheel();
        // After writing the time, the wheels are rebuilt, the panorama flag is set, and the add
        // state is re-checked in case the period became the default all-day one.
        viewModel.setSendPanoramaFlag(true);
        updateAddButtonState();
    }

    @Override
    public void onDestroy() {
        if (null != cancelDialog) {
            // The reused dialog is dismissed so its window is not left attached after the activity
            // is gone.
            cancelDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * 处理时间段开始、结束监听
     */
    @Override
    public void onItemSwitched(DefenceTimeBean periodBean, boolean isStart) {
        editingBean = periodBean;
        editingIsStart = isStart;
        // parseHourMinute returns {hour, minute}: startTime holds the end being edited, and
        // lastTime holds the other end, which bounds the options.
        int[] startTime = editingBean.parseHourMinute(editingIsStart);
        int[] lastTime = editingBean.parseHourMinute(!editingIsStart);
        filterHourItems(isStart, lastTime[0]);

        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // 非24点时恢复30分选项
                if (Integer.parseInt(hourItems.get(i)) != 24 && !minuteItems.contains("30")) {
                    minuteItems.add("30");
                }

                // 与另一端同一小时时过滤分钟，否则恢复分钟选项
                if (Integer.parseInt(hourItems.get(i)) == lastTime[0]) {
                    filterMinuteItems(isStart,lastTime[1]);
                } else {
                    resetMinuteWheel();
                }
                // 24点不允许选择30分
                if (Integer.parseInt(hourItems.get(i)) == 24
                        && minuteItems.contains("30")) {
                    minuteItems.remove("30");
                }
            }
        });

        // 初始化hourWheel到当前值
        int hour = 0;
        // Positions the wheels on the edited end's current value, or on index 0 if that value was
        // filtered out. For example, editing the end of 00:00–24:00 selects index 24 of the
        // unfiltered hours.
        for (int i = 0; i < hourItems.size(); i++) {
            if (Integer.parseInt(hourItems.get(i)) == startTime[0]) {
                hour = i;
                break;
            }
        }
        // 初始化minuteWheel到当前值
        int minute = 0;
        for (int i = 0; i < minuteItems.size(); i++) {
            if (Integer.parseInt(minuteItems.get(i)) == startTime[1]) {
                minute = i;
                break;
            }
        }
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
        // Runs the wheel's selection handling for the preselected hour so the minute options match
        // it before the panel appears; for hour 24 only "00" remains.
        hourWheel.onItemSelected();
        timePanel.setVisibility(View.VISIBLE);
    }
}
