/*
 * Screen for editing a device channel's system and alarm volume with two seek bars. onCreate reads
 * the intent extras and shows the top bar's finish action with no listener. It then wires the view
 * model observers and binds the views, which starts the load. When the load succeeds, the bars are
 * set first and only then get the change listener. After that, each progress change enables finish
 * and marks the page dirty. Finish saves both current values, a successful save clears the dirty
 * flag, and back navigation asks before leaving while the flag is set.
 */
package com.huawei.holosens.ui.devices.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.model.device.VolumeSetting;
import com.huawei.holosens.data.model.device.VolumeSettingBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.List;

import timber.log.Timber;

/**
 * 音量设置页面
 */
public class VolumeSettingActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    public String deviceId;
    public int channelId;

    public SeekBar systemSeekBar;
    public SeekBar alarmSeekBar;

    public int systemVolume;
    public int alarmVolume;
    public boolean volumeChanged;

    public TipDialog tipDialog;
    public DeviceSettingViewModel viewModel;

    /**
     * A non-numeric channel id throws NumberFormatException here, before the activity starts. The
     * round trip also normalizes the value: "03" is stored as 3 and later sent as "3".
     */
    public static void start(Context context, String deviceId, String channelId) {
        Intent intent = new Intent(context, VolumeSettingActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", Integer.parseInt(channelId));
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("device_id");
        // If the extra is missing, the channel defaults to 0.
        channelId = getIntent().getIntExtra("channel_id", 0);
        setContentView(R.layout.activity_device_volume_setting);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_edit_volume_setting, this);
        // Finish stays inert, with the edit_line color, until onProgressChanged gives it a
        // listener and a new color.
        getTopBarLayout().setRightListener(null);
        getTopBarLayout().setRightText(getResources().getString(R.string.finish));
        getTopBarLayout().setRightTextColor(R.color.edit_line);
        // The view model must exist before initViews, because initViews calls loadVolumeSetting
        // through it.
        initViewModel();
        initViews();
    }

    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new DeviceSettingViewModelFactory())
                .get(DeviceSettingViewModel.class);
        // Observers are tied to this activity's lifecycle, so results arrive only while it is
        // started.
        viewModel.getVolumeSettingLiveData().observe(this, volumeSettingBeanResponseData -> onVolumeSettingLoaded(volumeSettingBeanResponseData));
        viewModel.getOperationLiveData().observe(this, beanResponseData -> onVolumeSettingSaved(beanResponseData));
    }

    /**
     * On success, each list entry is matched by voiceType. If a type appears twice the last entry
     * wins, and a type that is absent leaves its bar at the layout default. On failure, a toast
     * appears only for error codes ErrorUtil recognizes, and the listeners are never attached, so
     * the page cannot become dirty.
     */
    private void onVolumeSettingLoaded(ResponseData<VolumeSettingBean> volumeSettingBeanResponseData) {
        if (volumeSettingBeanResponseData.getCode() == ResponseData.SUCCESS_CODE) {
            List<VolumeSetting> voiceList = volumeSettingBeanResponseData.getData().getVoiceList();
            for (VolumeSetting vs : voiceList) {
                if ("SYSTEM".equals(vs.getVoiceType())) {
                    systemVolume = vs.getVoiceAdjust();
                    systemSeekBar.setProgress(systemVolume);
                } else if ("ALARM".equals(vs.getVoiceType())) {
                    alarmVolume = vs.getVoiceAdjust();
                    alarmSeekBar.setProgress(alarmVolume);
                } else {
                    Timber.d("unknown condition");
                }
            }
            // The listener is attached after the setProgress calls, so loading values does not
            // count as a change.
            systemSeekBar.setOnSeekBarChangeListener(this);
            alarmSeekBar.setOnSeekBarChangeListener(this);
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(volumeSettingBeanResponseData.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(volumeSettingBeanResponseData.getErrorCode()));
        }
    }

    private void onVolumeSettingSaved(ResponseData<Bean> beanResponseData) {
        if (beanResponseData.getCode() == ResponseData.SUCCESS_CODE) {
            ToastUtils.showToastRes(currentActivity, R.string.feedback_success);
            // Clearing the flag lets back exit without a prompt. Finish keeps its listener, so the
            // user can save again.
            volumeChanged = false;
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(beanResponseData.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(beanResponseData.getErrorCode()));
        }
    }

    /**
     * The seek bars are looked up before the load starts, because the load observer writes to
     * them.
     */
    public final void initViews() {
        systemSeekBar = findViewById(R.id.seek_bar_system);
        alarmSeekBar = findViewById(R.id.seek_bar_alarm);
        viewModel.loadVolumeSetting(deviceId, String.valueOf(channelId));

        ImageView ivSystemTip = findViewById(R.id.iv_system_tip);
        ImageView ivAlarmTip = findViewById(R.id.iv_alarm_tip);
        ivSystemTip.setOnClickListener(this);
        ivAlarmTip.setOnClickListener(this);
        // onBackPressed replaces this dialog with a new one, and later tip clicks reuse whichever
        // instance is current.
        tipDialog = new TipDialog(this);
    }

    @Override
    public void onBackPressed() {
        tipDialog = new TipDialog(currentActivity);
        // "Give up" finishes without saving, and cancel only dismisses the dialog.
        if (volumeChanged) {
            tipDialog.setMessage(getString(R.string.volume_set_dialog_sure))
                    .setNegativeText(getString(R.string.cancel))
                    .setNegativeColor(R.color.black_0F1015)
                    .setPositiveText(getString(R.string.give_up))
                    .setPositiveColor(R.color.blue_12)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            finish();
                        }

                        @Override
                        public void onNegativeClick() {
                            tipDialog.dismiss();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    /**
     * The view id picks which level to update. onProgressChanged ignores fromUser, so every change
     * after the listener is attached marks the page dirty and enables finish.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.seek_bar_system) {
            systemVolume = progress;
        } else if (seekBar.getId() == R.id.seek_bar_alarm) {
            alarmVolume = progress;
        } else {
            Timber.d("unknown condition");
        }
        getTopBarLayout().setRightTextColor(R.color.blue_12);
        getTopBarLayout().setRightListener(this);
        volumeChanged = true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The top bar's left and right areas route here, and the right one only after
        // onProgressChanged has set its listener.
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.event_track_fl_right) {
            // Both current levels are sent even if only one changed. For example, moving system to
            // 40 with alarm loaded at 70 sends 40 and 70.
            viewModel.saveVolumeSetting(deviceId, String.valueOf(channelId), systemVolume, alarmVolume);
        } else if (id == R.id.iv_system_tip) {
            // The dialog hides its buttons, and dismissing it is the only action the positive
            // callback takes.
            tipDialog.setMessage(getString(R.string.volume_set_system_dialog_message))
                    .setTitle(getString(R.string.volume_set_system_dialog_title))
                    .setPositiveText(getString(R.string.connect_code_know))
                    .setPositiveColor(R.color.black_0F1015)
                    .setHideButtons(true)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            tipDialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    }).show();
        } else if (id == R.id.iv_alarm_tip) {
            // Same informational dialog as the system tip, filled with the alarm volume title and
            // message.
            tipDialog.setMessage(getString(R.string.volume_set_alarm_dialog_message))
                    .setTitle(getString(R.string.volume_set_alarm_dialog_title))
                    .setPositiveText(getString(R.string.connect_code_know))
                    .setPositiveColor(R.color.black_0F1015)
                    .setHideButtons(true)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            tipDialog.dismiss();
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    }).show();
        } else {
            // Any other clicked view is only logged.
            Timber.d("unknown condition");
        }
    }
}
