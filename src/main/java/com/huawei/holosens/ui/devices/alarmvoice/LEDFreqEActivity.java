/*
 * Lets the user switch the warning light between two flicker options, shown as tabs with a looping
 * Lottie preview. A tap stores the choice in selectedFreq and sends an alarm configuration through
 * AlarmVoiceViewModel. The getEnableResult observer applies the tab, tip, animation and freqIndex
 * only when the response code is a success. The tip is hidden 1.5 seconds later by handler message
 * 8225, and a back press returns freqIndex.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.adapter.FreqTabAdapter;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LEDFreqEActivity extends BaseActivity {
    private int freqIndex;
    private LottieAnimationView animationView;
    private LinearLayout tipLayout;
    private TextView tipText;
    private RecyclerView recyclerView;
    private FreqTabAdapter adapter;
    /**
     * Indexes 0 and 1 hold the two preview assets, lining up with the two tab positions and with
     * the "RED"/"BLUE" choice sent in applyFreqSelection.
     */
    private List<String> animationFiles = new ArrayList<>();
    private String deviceId;
    private int channelId;
    /**
     * Supplies the flicker frequency, switch and time that are sent unchanged with every new light
     * choice; when absent, tab taps send nothing.
     */
    private AlarmVoiceLightBean lightBean;
    private AlarmVoiceViewModel viewModel;
    /**
     * Pending choice awaiting the device response; -1 until the first tap, and read by the result
     * observer to know which tab to apply.
     */
    private int selectedFreq = -1;

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_freq_e);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.light_flicker, this);
        // Defaults to 0; must be 0 or 1, since it indexes animationFiles in initFreqData.
        freqIndex = getIntent().getIntExtra("LIGHT_FREQ", 0);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id",0);
        lightBean = (AlarmVoiceLightBean) getIntent().getSerializableExtra("bundle_bean");
        initViews();

        viewModel = new ViewModelProvider(this,new AlarmVoiceViewModelFactory()).get(AlarmVoiceViewModel.class);

        // Each response dismisses the loading dialog shown in applyFreqSelection before handling
        // success or failure.
        viewModel.getEnableResult().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                dismissLoading();
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    adapter.setSelectedPosition(selectedFreq);
                    tipText.setText(getString(R.string.has_switch_freq,adapter.getItem(selectedFreq)));
                    tipLayout.setVisibility(View.VISIBLE);
                    // 1.5秒后隐藏设置结果提示框
                    handler.removeMessages(8225);
                    handler.sendEmptyMessageDelayed(8225,1500);
                    // freqIndex changes only on success, so a failed request leaves the returned
                    // value at the previous choice.
                    freqIndex = selectedFreq;

                    animationView.setVisibility(View.VISIBLE);
                    animationView.setImageAssetsFolder("images/");
                    // For example, selectedFreq 1 loads the second asset, matching the "BLUE"
                    // colour that was sent.
                    animationView.setAnimation(animationFiles.get(selectedFreq));
                    animationView.playAnimation();
                    animationView.loop(true);
                }else {
                    // Error text is picked in order: a message for a known errorCode, then one for
                    // the response code when shouldShowError allows it, otherwise the generic
                    // failure string; the selected tab stays unchanged.
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.isKnownErrorCode(responseData.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getIvmErrorMessage(responseData.getErrorCode()));
                    } else if (errorUtil.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, errorUtil.getErrorMessage(responseData.getCode()));
                    } else {
                        ToastUtils.showToastRes(currentActivity, R.string.opration_fail);
                    }
                }
            }
        });
    }

    private void initViews() {
        tipLayout = findView(R.id.ll_light_tip);
        tipText = findView(R.id.tv_light_tip);
        animationView = findView(R.id.la_aw);
        recyclerView = findView(R.id.freq_rv);

        adapter = new FreqTabAdapter();
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                // Re-tapping the selected tab sends no request.
                if (position == adapter.getSelectedPosition()) {
                    return;
                }
                applyFreqSelection(position);
            }
        });
        initFreqData();
    }

    private void applyFreqSelection(int i) {
        // Without a bean no config can be built, so the tap is ignored and no loading dialog
        // appears.
        if (lightBean == null){
            return;
        }
        selectedFreq = i;
        showLoading(false);
        // Only the light colour comes from the tap: position 0 maps to "RED", any other to "BLUE";
        // getTwinkleTime must hold numeric text, or Integer.parseInt throws NumberFormatException.
        viewModel.enableAlarmVoice("SMD_DETECTION",new AlarmConfig(lightBean.getTwinkleFre(), lightBean.getTwinkleSwitch(), Integer.parseInt(lightBean.getTwinkleTime()),
                deviceId,channelId,i == 0?"RED":"BLUE"), true);
    }

    private void initFreqData() {
        animationFiles.add("gaopin-red.json");
        animationFiles.add("gaopin-blue.json");

        List<String> freqList = Arrays.asList(getResources().getStringArray(R.array.light_freq_e_array));
        adapter.setNewData(freqList);
        adapter.setSelectedPosition(freqIndex);

        // Starts the preview for the incoming index; later changes reload this same view in the
        // result observer.
        animationView.setAnimation(animationFiles.get(freqIndex));
        animationView.playAnimation();
        animationView.setImageAssetsFolder("images/");
        animationView.loop(true);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object msg) {
        // 8225 is the delayed message posted after a successful change.
        if (what == 8225) {
            //隐藏设置结果显示文本的框
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Returns the last value the device confirmed, not a pending selectedFreq.
        intent.putExtra("LIGHT_FREQ", freqIndex);
        setResult(RESULT_OK, intent);
        finish();
    }
}
