/*
 * Shows and toggles the alarm push switch for one device channel, whose key is the device id and
 * channel id joined by a slash. start packs the device and channel into the intent, initViews
 * reads them back, and onCreate builds the view model before onResume first queries through it. A
 * tap does not save at once. It sets pendingSave and re-queries, and the query observer then saves
 * the inverted state from that fresh copy. A successful save starts one more query, which repaints
 * the item. pendingSave is shared by the tap handler and both observers.
 */
package com.huawei.holosens.ui.message.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.DoNotDistrubViewModel;
import com.huawei.holosens.ui.home.DoNotDisturbViewModelFactory;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;

import timber.log.Timber;

public class MsgReminderActivity extends BaseActivity {

    /**
     * true表示没有获取到告警开关设置，点击后即刷新告警开关并保存
     **/
    private boolean pendingSave;

    private TextView sdcName;
    private ImageView sdcIcon;
    private String deviceName;
    /**
     * 0 selects the first device icon and any other value the second; a missing extra reads as 0.
     */
    private int channelState;
    /**
     * Key for every query and save, e.g. device D1 and channel 2 give D1/2; a missing extra
     * becomes the text null inside the key.
     */
    private String deviceChannelId;
    private OptionItemView alarmMessageItem;

    private DoNotDistrubViewModel viewModel;
    /**
     * Last switch received from the server, or a local close fallback after a shown error;
     * saveAlarmSwitch edits and sends this same object.
     */
    private AlarmSwitch alarmSwitch;

    /**
     * The extra keys written here must match the ones initViews reads back.
     */
    public static void start(Context context, String deviceName, String deviceId, String channelId, int channelState) {
        Intent intent = new Intent(context, MsgReminderActivity.class);
        intent.putExtra("device_name", deviceName);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("channel_state", channelState);
        context.startActivity(intent);
    }

    /**
     * The view model is created here, so it exists before onResume queries and before any tap
     * reaches onClick. The top bar gets this activity as its listener, so its back button also
     * arrives in onClick.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_reminder);

        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.message_reminder_settings, this);

        initViews();

        observeViewModel();

        // 启用错误提示
        enableErrorToasts();
    }

    /**
     * Querying on every resume repaints the item with whatever the server holds when the screen
     * returns to the front.
     */
    @Override
    public void onResume() {
        super.onResume();

        // 查询告警开关
        viewModel.queryAlarmSwitch(deviceChannelId);
    }

    private void initViews() {
        Intent intent = getIntent();
        deviceName = intent.getStringExtra("device_name");
        deviceChannelId = intent.getStringExtra("device_id") + "/" + intent.getStringExtra("channel_id");
        channelState = intent.getIntExtra("channel_state", 0);

        sdcName = findViewById(R.id.tv_sdc_name);
        sdcIcon = findViewById(R.id.iv_device_sdc);

        alarmMessageItem = findView(R.id.new_alarm_message);

        alarmMessageItem.setOnClickListener(this);

        sdcName.setText(deviceName);

        // Picks the device icon from the channel state passed in by start.
        if (channelState == 0) {
            sdcIcon.setImageResource(R.drawable.ic_icon_32px_device_organize_sdc_n);
        } else {
            sdcIcon.setImageResource(R.drawable.ic_icon_32px_device_organize_sdc_n_1);
        }
    }

    private void observeViewModel() {
        // ViewModelProvider scopes the view model to this activity, so it outlives configuration
        // changes while the observers are attached again.
        viewModel = (new ViewModelProvider(this, new DoNotDisturbViewModelFactory())).get(DoNotDistrubViewModel.class);

        // 观察开关请求结果
        viewModel.getAlarmSwitchData().observe(this, responseData -> {

            // On success the server's switch replaces the local one, and a waiting tap is turned
            // into a save of this fresh copy.
            if (responseData.getCode() == ResponseData.SUCCESS_CODE) { // 请求成功
                alarmSwitch = responseData.getData();
                alarmMessageItem.setChecked("open".equals(alarmSwitch.getSwitch()));
                // 若收到告警开关刷新则对刷新的告警开关进行设置
                if (pendingSave) {
                    // The flag is cleared before saving, so the query that follows a successful
                    // save only repaints and does not save again.
                    pendingSave = false;
                    saveAlarmSwitch();
                }
            } else {
                ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                if (errorUtil.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(responseData.getCode()));

                    // After a shown error the item falls back to unchecked through a switch set to
                    // close.
                    alarmSwitch = new AlarmSwitch();
                    alarmSwitch.setSwitch("close");
                }
            }

            // 更新接收消息通知项
            alarmMessageItem.setChecked("open".equals(alarmSwitch.getSwitch()));
        });

        viewModel.getCommonResult().observe(this, responseData -> {

            // A successful save is followed by a new query, whose result sets the item to the
            // value the server now holds.
            if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                pendingSave = false;
                // 重新获取设备告警开关
                viewModel.queryAlarmSwitch(deviceChannelId);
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
     * Sends the opposite of the checked state, e.g. a checked item sends close and shows the
     * closed toast. The toast appears when the request leaves, before its result. Missing fields
     * get defaults: week 1234567, and one slot from 00:00:00 to 23:59:59 when the time list is
     * null, empty or its first entry reports empty. The reminder device defaults to CUSTOMIZATION.
     * Nothing happens until a switch has been received.
     */
    private void saveAlarmSwitch() {
        if (alarmSwitch != null) {
            if (alarmMessageItem.isChecked()) {
                ToastUtils.showToastRes(currentActivity, R.string.closed);
            } else {
                ToastUtils.showToastRes(currentActivity, R.string.open_success);
            }
            // 设置时间周期，默认为全时间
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
                alarmSwitch.setReminderDevice("CUSTOMIZATION");
            }

            viewModel.saveAlarmSwitch(alarmSwitch, deviceChannelId);
        }
    }

    /**
     * 重新获取告警开关并保存
     */
    private void refreshAlarmSwitch() {
        // The flag tells the switch observer that the next result must be saved rather than only
        // shown.
        pendingSave = true;

        viewModel.queryAlarmSwitch(deviceChannelId);
    }

    @Override
    public void onClick(View v) {
        // Besides the switch item, only the top bar's back button is handled; any other id is just
        // logged.
        int id = v.getId();
        if (id == R.id.new_alarm_message) { // 接收消息通知项
            refreshAlarmSwitch();
        } else if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else {
            Timber.d("unknown condition");
        }
    }
}
