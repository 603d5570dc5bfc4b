/*
 * Manages message settings under the fixed key 0/0 rather than a device channel. It covers the
 * push switch, the do-not-disturb period, the reminder device choice, the alarm cancel time and a
 * link to alarm subscription. onResume reads the stored cancel time and queries the switch. The
 * switch observer then fills the switch, reminder device and period items, and shows the period
 * and reminder rows only while the switch is on. A tap on the switch sets pendingSave and
 * re-queries, and the observer saves the inverted state. The reminder device dialog is built
 * lazily, sends its options back into onClick and saves the choice directly.
 */
package com.huawei.holosens.ui.message.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.DoNotDistrubViewModel;
import com.huawei.holosens.ui.home.DoNotDisturbActivity;
import com.huawei.holosens.ui.home.DoNotDisturbViewModelFactory;
import com.huawei.holosens.ui.home.subscription.AlarmSubscriptionActivity;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.mine.share.BottomDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;

import timber.log.Timber;

public class MsgSettingsActivity extends BaseActivity {
    private OptionItemView alarmMessageItem;
    private OptionItemView notDisturbPeriodItem;
    private RelativeLayout reminderDeviceLayout;
    private OptionItemView reminderDeviceItem;
    private OptionItemView alarmSubscriptionItem;
    private OptionItemView cancelAlarmTimeItem;
    private TextView goSetText;
    /**
     * Bottom dialog offering all devices or custom devices; it is created on first open and reused
     * afterwards.
     */
    private BottomDialog reminderDeviceDialog;

    private DoNotDistrubViewModel viewModel;
    /**
     * Last switch from the server, or a close fallback after a shown error. The dialog options,
     * saveAlarmSwitch and DoNotDisturbActivity all work on this same object.
     */
    private AlarmSwitch alarmSwitch;
    /**
     * true表示没有获取到告警开关设置，点击后即刷新告警开关并保存
     **/
    private boolean pendingSave = false;
    /**
     * Fixed key sent with every query and save and handed to DoNotDisturbActivity, unlike the
     * device/channel key in MsgReminderActivity.
     */
    private String deviceChannelId = "0/0";


    public static void start(Context context) {
        Intent intent = new Intent(context, MsgSettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * The view model is created here, before onResume's first query and before any click. The top
     * bar gets this activity as its listener, so its back button arrives in onClick.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_settings);

        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.message_settings, this);

        initViews();

        observeViewModel();

        // 启用错误提示
        enableErrorToasts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both values are re-read on every resume, so changes made while another screen was in front
     * show up. The cancel time is the stored minute count plus the minute unit, e.g. 3 followed by
     * the unit when nothing is stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 设置告警取消的时间
        cancelAlarmTimeItem.setContent(LocalStore.INSTANCE.getInt("cancel_alarm_time", 3) + getString(R.string.minute));
        // 查询告警开关
        viewModel.queryAlarmSwitch(deviceChannelId);
    }

    private void observeViewModel() {
        viewModel = (new ViewModelProvider(this, new DoNotDisturbViewModelFactory())).get(DoNotDistrubViewModel.class);

        // 观察开关请求结果
        viewModel.getAlarmSwitchData().observe(this, responseData -> {
            // The switch item is hidden until the first response, whether it succeeds or fails.
            alarmMessageItem.setVisibility(View.VISIBLE);

            if (responseData.getCode() == ResponseData.SUCCESS_CODE) { // 请求成功
                // On success the server's switch replaces the local one, and a waiting tap is
                // turned into a save of this fresh copy.
                alarmSwitch = responseData.getData();
                alarmMessageItem.setChecked("open".equals(alarmSwitch.getSwitch()));
                // 若收到告警开关刷新则对刷新的告警开关进行设置
                if (pendingSave) {
                    // The flag is cleared before saving, so the later save result cannot start
                    // another save. Here a successful save does not re-query at all.
                    pendingSave = false;
                    saveAlarmSwitch();
                }
            } else {
                ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                if (errorUtil.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(responseData.getCode()));

                    // After a shown error the screen falls back to a switch set to close, which
                    // unchecks the item and hides the dependent rows.
                    alarmSwitch = new AlarmSwitch();
                    alarmSwitch.setSwitch("close");
                }
            }

            // 更新接收消息通知项
            alarmMessageItem.setChecked("open".equals(alarmSwitch.getSwitch()));

            // 告警推送设备状态的显示设置
            updateReminderDeviceView(alarmSwitch);

            // 更新不接受推送通知时间段
            notDisturbPeriodItem.setContent(alarmSwitch.isAllPeriod() ? R.string.full_period : R.string.custom_period);
            // The period row and the reminder device row follow the checked state, e.g. a close
            // switch hides both. The period label was chosen just above from isAllPeriod.
            notDisturbPeriodItem.setVisibility(alarmMessageItem.isChecked() ? View.VISIBLE : View.GONE);

            reminderDeviceLayout.setVisibility(alarmMessageItem.isChecked() ? View.VISIBLE : View.GONE);
        });

        viewModel.getCommonResult().observe(this, responseData -> {
            alarmMessageItem.setVisibility(View.VISIBLE);

            // On success only the reminder device label is refreshed, from the local alarmSwitch.
            // The switch item and period rows keep their state until the next query.
            if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                pendingSave = false;
                // 更新告警推送设备显示状态
                updateReminderDeviceView(alarmSwitch);
            } else {
                ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                if (errorUtil.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(responseData.getCode()));
                } else if (errorUtil.isKnownErrorCode(responseData.getErrorCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getIvmErrorMessage(responseData.getErrorCode()));
                }
            }
        });
    }

    /**
     * 创建告警推送方式底部对话框（仅首次）
     */
    private void showReminderDeviceDialog() {
        // All three options forward to onClick, which handles tv_all_device,
        // tv_customization_device and tv_cancel.
        if (reminderDeviceDialog == null) {
            View contentView = LayoutInflater.from(currentActivity).inflate(R.layout.reminder_device_option, null);
            reminderDeviceDialog = new BottomDialog(currentActivity, contentView, false, false);

            contentView.findViewById(R.id.tv_all_device).setOnClickListener(this);
            contentView.findViewById(R.id.tv_customization_device).setOnClickListener(this);
            contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        }
    }

    private void initViews() {
        alarmMessageItem = findView(R.id.new_alarm_message);
        notDisturbPeriodItem = findView(R.id.rl_not_disturb_period_mine);
        reminderDeviceLayout = findView(R.id.rl_reminder_device);
        reminderDeviceItem = findView(R.id.oiv_reminder_device);
        alarmSubscriptionItem = findView(R.id.rl_alarm_subscription);
        goSetText = findView(R.id.tv_go_set);
        cancelAlarmTimeItem = findView(R.id.oiv_cancel_alarm_time);

        cancelAlarmTimeItem.setOnClickListener(this);
        alarmMessageItem.setOnClickListener(this);
        notDisturbPeriodItem.setOnClickListener(this);
        reminderDeviceItem.setOnClickListener(this);
        alarmSubscriptionItem.setOnClickListener(this);
        goSetText.setOnClickListener(this);
    }

    /**
     * 更新告警推送设备显示状态
     * @param as 告警开关信息
     */
    private void updateReminderDeviceView(AlarmSwitch as) {
        // 告警推送设备状态的显示设置
        if ("ALL".equalsIgnoreCase(as.getReminderDevice())) {
            // Only ALL, in any letter case, counts as all devices. Null or any other value shows
            // the customization label and the go-set link.
            goSetText.setVisibility(View.GONE);
            reminderDeviceItem.setContent(R.string.all_device);
        } else {
            goSetText.setVisibility(View.VISIBLE);
            reminderDeviceItem.setContent(R.string.customization_device);
        }
    }

    /**
     * 重新获取告警开关并保存
     */
    private void refreshAlarmSwitch() {
        pendingSave = true;

        viewModel.queryAlarmSwitch(deviceChannelId);
    }

    /**
     * Inverts the checked state the same way as the per-channel screen but shows no toast. Missing
     * fields get defaults: all weekdays, one full-day slot, and ALL as reminder device. For
     * example, a switch with no reminder device is saved as ALL here. Nothing happens until a
     * switch has been received.
     */
    private void saveAlarmSwitch() {
        if (alarmSwitch != null) {
            // 设置消息接收开关
            alarmSwitch.setSwitch(alarmMessageItem.isChecked() ? "close" : "open");
            if (alarmSwitch.getWeek() == null) {
                alarmSwitch.setWeek("1234567");
            }
            if (alarmSwitch.getTimeList() == null || alarmSwitch.getTimeList().isEmpty()
                    || alarmSwitch.getTimeList().get(0).isEmpty()) {
                alarmSwitch.setTimeList(new ArrayList<>());
                alarmSwitch.getTimeList().add(new AlarmSwitch.TimeListBean("00:00:00", "23:59:59"));
            }
            if (alarmSwitch.getReminderDevice() == null) {
                alarmSwitch.setReminderDevice("ALL");
            }

            viewModel.saveAlarmSwitch(alarmSwitch, deviceChannelId);
        }
    }

    private void openReminderDeviceSettings() {
        // The build type decides which device picker screen opens.
        if (AppUtils.isOfficialBuild()) {
            PersonalReminderDeviceActivity.start(currentActivity);
        } else {
            ReminderDeviceActivity.start(currentActivity);
        }
    }

    /**
     * 打开告警推送方式底部对话框
     */
    private void openReminderDeviceDialog() {
        // Ensures the dialog exists before showing it.
        showReminderDeviceDialog();
        reminderDeviceDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.oiv_cancel_alarm_time) {
            CancelAlarmSettingActivity.start(currentActivity);
        } else if (id == R.id.new_alarm_message) { // 消息接收项
            refreshAlarmSwitch();
        } else if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.rl_alarm_subscription) { // 告警订阅项
            startActivity(new Intent(currentActivity, AlarmSubscriptionActivity.class));
        } else if (id == R.id.rl_not_disturb_period_mine) { // 全局免打扰时段项
            // Passes the current switch and the 0/0 key, so the period screen edits these same
            // settings.
            DoNotDisturbActivity.start(currentActivity, alarmSwitch, deviceChannelId);
        } else if (id == R.id.oiv_reminder_device) { // 告警推送方式项，展示对话框
            openReminderDeviceDialog();
        } else if (id == R.id.tv_go_set) {
            openReminderDeviceSettings();
        } else if (id == R.id.tv_all_device) {
            // Choosing all devices saves ALL at once, with no re-query. The save observer then
            // hides the go-set link.
            reminderDeviceDialog.dismiss();

            alarmSwitch.setReminderDevice("ALL");
            viewModel.saveAlarmSwitch(alarmSwitch, deviceChannelId);
        } else if (id == R.id.tv_customization_device) {
            reminderDeviceDialog.dismiss();

            // Saves CUSTOMIZATION and opens the device picker right away, without waiting for the
            // save result.
            alarmSwitch.setReminderDevice("CUSTOMIZATION");
            viewModel.saveAlarmSwitch(alarmSwitch, deviceChannelId);

            openReminderDeviceSettings();
        } else if (id == R.id.tv_cancel) {
            // Cancel only closes the dialog and leaves the stored choice untouched.
            reminderDeviceDialog.dismiss();
        } else {
            Timber.d("unknown condition");
        }
    }
}
