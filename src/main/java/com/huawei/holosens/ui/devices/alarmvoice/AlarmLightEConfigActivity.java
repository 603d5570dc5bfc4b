/*
 * Shows and edits alarm light settings for one device channel: flicker frequency and light-on
 * time. Device id, channel id, title and an optional AlarmVoiceLightBean come from the launching
 * Intent. Without a bean it fetches the light status through AlarmVoiceViewModel and binds the
 * LiveData result. Tapping the frequency row opens LEDFreqEActivity with request code 200, and the
 * index it returns updates the row title.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

/**
 * 告警灯设置界面。
 */
public class AlarmLightEConfigActivity extends BaseActivity {
    public String deviceId;
    public int channelId;
    public AlarmVoiceLightBean lightBean;

    public OptionItemView flickerFrequencyView;
    public OptionItemView lightTimeView;

    /**
     * Index into freqOptions for the frequency title; it stays 0 until a bean or a returned choice
     * sets it.
     */
    public int lightFreqIndex = 0;
    public String[] freqOptions;

    public AlarmVoiceViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        lightBean = (AlarmVoiceLightBean) getIntent().getSerializableExtra("bundle_bean");

        setContentView(R.layout.activity_alarm_light_e_config);

        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1,
                getIntent().getStringExtra("title"), this);

        // Must load before initViews, because getFreqText reads this array when the row is first
        // titled.
        freqOptions = getResources().getStringArray(R.array.light_freq_e_array);

        // initViewModel runs first because initViews may call requestLightConfig, which needs
        // viewModel.
        initViewModel();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 matches the request code used when launching the frequency screen from onClick.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            lightFreqIndex = data.getIntExtra("LIGHT_FREQ", 0);
            flickerFrequencyView.setTitle(getFreqText());
        }
    }

    public final void requestLightConfig() {
        // The loading indicator is dismissed in the light-status observer, whether the reply
        // succeeds or fails.
        showLoading(false);
        viewModel.fetchLightStatus(deviceId, channelId, "SMD_DETECTION",true);
    }

    public final String getFreqText() {
        // An index outside freqOptions yields "" instead of an exception.
        return ArrayUtil.getArrayOrDefault(freqOptions, lightFreqIndex, "");
    }

    public final void initViews() {
        flickerFrequencyView = findViewById(R.id.oiv_flicker_frequency);
        flickerFrequencyView.setOnClickListener(this);
        flickerFrequencyView.setTitle(getFreqText());

        lightTimeView = findViewById(R.id.oiv_light_time);

        // A bean passed in the Intent is shown directly; only when none was passed is the status
        // fetched.
        if (lightBean == null) {
            requestLightConfig();
        } else {
            bindLightBean(lightBean);
        }
    }

    public final void initViewModel() {

        AlarmVoiceViewModelFactory factory = new AlarmVoiceViewModelFactory();
        viewModel = new ViewModelProvider(this, factory).get(AlarmVoiceViewModel.class);

        //灯光配置状态
        viewModel.getLightStatusResult().observe(this, new Observer<ResponseData<AlarmVoiceLightBean>>() {
            @Override
            public void onChanged(ResponseData<AlarmVoiceLightBean> responseData) {
                dismissLoading();
                // On failure an error toast may be shown and the previous state is kept; null data
                // returns quietly.
                if (responseData.isFailed()) {
                    showErrorToastIfNeed(responseData);
                    return;
                }
                if (responseData.isDataNull()) {
                    return;
                }
                lightBean = responseData.getData();
                // lightBean and the bound data are the same object, so its twinkle frequency is
                // set to "HIGHFRE" before it is shown and later passed to the frequency screen.
                lightBean.setTwinkle_fre("HIGHFRE");
                bindLightBean(responseData.getData());
            }
        });
    }

    public final void bindLightBean(AlarmVoiceLightBean bean) {
        // "RED" selects index 0 and "BLUE" index 1; any other type is logged and keeps the current
        // index, and an empty type leaves the title untouched.
        if (!TextUtils.isEmpty(bean.getLightType())) {
            if ("RED".equals(bean.getLightType())) {
                lightFreqIndex = 0;
            } else if ("BLUE".equals(bean.getLightType())) {
                lightFreqIndex = 1;
            } else {
                Timber.e("unknown light type");
            }
            flickerFrequencyView.setTitle(getFreqText());
        }
        // The twinkle time is shown with an "s" suffix, so 10 appears as "10s".
        lightTimeView.setTitle(bean.getTwinkleTime() + "s");

    }

    /**
     * 点击事件回调方法。
     */
    @Override
    @SingleClick
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            finish();
        } else if (v.getId() == R.id.oiv_flicker_frequency) {
            // The frequency screen opens only once a bean exists, so it always receives one.
            if (lightBean == null) {
                return;
            }
            Intent intent = new Intent(this, LEDFreqEActivity.class);
            intent.putExtra("LIGHT_FREQ", lightFreqIndex);
            intent.putExtra("bundle_bean", lightBean);
            intent.putExtra("device_id", deviceId);
            intent.putExtra("channel_id", channelId);
            startActivityForResult(intent, 200);
        } else {
            Timber.e("unknown condition");
        }
    }
}
