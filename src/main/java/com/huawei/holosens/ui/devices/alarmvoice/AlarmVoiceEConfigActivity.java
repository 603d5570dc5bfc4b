/*
 * Shows a channel's alarm voice settings: the name of the chosen voice file and its play count.
 * The values come from a bean passed in the intent when there is one. Otherwise the page shows a
 * loading indicator and asks the view model for the "SMD_DETECTION" light configuration, and the
 * observer fills the same two rows from the result. observeViewModel must run before initViews,
 * because initViews may call loadAlarmVoice, which needs viewModel. Tapping the voice row opens
 * the voice list for the same device and channel.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import timber.log.Timber;

/**
 * 报警语音设置页面.
 */
public class AlarmVoiceEConfigActivity extends BaseActivity {
    public String deviceId;

    /**
     * Defaults to 0 when the intent has no "channel_id" extra.
     */
    public int channelId;

    public AlarmVoiceViewModel viewModel;

    public OptionItemView alarmVoiceView;

    public OptionItemView alarmVoiceCountView;

    /**
     * Null when the caller passed no "bundle_bean" extra, and that case makes initViews fetch the
     * data instead.
     */
    public AlarmVoiceLightBean voiceLightBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        voiceLightBean = (AlarmVoiceLightBean) getIntent().getSerializableExtra("bundle_bean");
        setContentView(R.layout.activity_alarm_voice_e_config);
        getTopBarLayout().setUpWithTitle(R.drawable.selector_back_icon, -1,
                getIntent().getStringExtra("title"), this);
        // Creates viewModel before initViews can use it; LiveData only delivers once the activity
        // is started, so the row views are set by then.
        observeViewModel();
        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The top bar was set up with this activity as its listener, so its left control arrives
        // here and closes the page.
        if (id == R.id.event_track_fl_left) {
            finish();
        } else if (id == R.id.oiv_alarm_voice) {
            Intent intent = new Intent(this, AlarmVoiceEListActivity.class);
            // Forwards the extras from this page's own intent, which are the same values held in
            // deviceId and channelId.
            intent.putExtra("device_id", getIntent().getStringExtra("device_id"));
            intent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
            startActivity(intent);
        } else {
            Timber.e("unknown condition");
        }
    }

    public final void loadAlarmVoice() {
        // Every result reaching the observer, success or error, ends with dismissLoading, so each
        // fetch is paired with one hide.
        showLoading(false);
        viewModel.fetchLightConfig(deviceId, channelId, "SMD_DETECTION", true);
    }

    /**
     * Shows the bean passed in the intent, or requests it when none was passed.
     */
    public final void initViews() {
        alarmVoiceView = findViewById(R.id.oiv_alarm_voice);
        alarmVoiceView.setOnClickListener(this);
        alarmVoiceCountView = findViewById(R.id.oiv_alarm_voice_count);
        if (voiceLightBean == null) {
            loadAlarmVoice();
        } else {
            // An empty file name leaves the row's layout title in place.
            if (!TextUtils.isEmpty(voiceLightBean.getFileName())) {
                alarmVoiceView.setTitle(voiceLightBean.getFileName());
            }
            // The count arrives as a string and must be a decimal integer, for example "3", or
            // parseInt throws NumberFormatException.
            alarmVoiceCountView.setTitle(getString(R.string.visit_count_format,
                    Integer.parseInt(voiceLightBean.getAudioCount())));
        }

    }

    public final void observeViewModel() {
        viewModel = new ViewModelProvider(this, new AlarmVoiceViewModelFactory())
                .get(AlarmVoiceViewModel.class);
        viewModel.getLightConfigResult().observe(this, new Observer<ResponseData<AlarmVoiceLightBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceLightBean> light) {
                if (light.getCode() == ResponseData.SUCCESS_CODE) {
                    // A success with no data changes no row, but loading is still dismissed below.
                    if (light.getData() != null) {
                        if (!TextUtils.isEmpty(light.getData().getFileName())) {
                            alarmVoiceView.setTitle(light.getData().getFileName());
                        }
                        alarmVoiceCountView.setTitle(getString(R.string.visit_count_format,
                                Integer.parseInt(light.getData().getAudioCount())));
                    }
                } else {
                    // A recognised IVM error string takes precedence over the numeric code;
                    // otherwise a toast shows only if shouldShowError allows that code.
                    final ErrorUtil instance = ErrorUtil.INSTANCE;
                    String errorCode = light.getErrorCode();
                    if (instance.isKnownErrorCode(errorCode)) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, instance.getIvmErrorMessage(errorCode));
                    } else {
                        if (instance.shouldShowError(light.getCode())) {
                            ToastUtils.showToastIfNotEmpty(currentActivity, instance.getErrorMessage(light.getCode()));
                        }
                    }
                }
                dismissLoading();
            }
        });
    }
}
