/*
 * On create, the screen reads the device and channel from the intent and fetches the config.
 * onConfig converts the reply into a LineStatisticsResult kept in config, and the switch mirrors
 * its enable flag. The switch does nothing until config has loaded. A save sends that same object
 * back, so its other fields return to the device as it sent them, and on an error the flag in
 * config is restored.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.common.CrowdConfigType;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.LineStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.LineStatisticsResult;
import com.huawei.holosens.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The line statistics (people count) config of one channel: loads it with people_count_get, and
 * its switch sends the same config back with people_count_set and the new enable flag. Once a
 * change is saved the screen returns OK with the flag under "alarm_is_open".
 */
public class LineStatisticsConfigActivity extends BaseActivity {
    private ImageView enableSwitch;
    private String deviceId;
    /**
     * 0 when the "channel_id" extra is absent; it is also written into config before each save.
     */
    private int channelId;
    private LineStatisticsResult config;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_statistics_config);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, getIntent().getStringExtra("title"), this);
        enableSwitch = findViewById(R.id.iv_line_statistics_switch);
        enableSwitch.setOnClickListener(this);
        loadConfig();
    }

    private void loadConfig() {
        showLoading(false);
        SmartTaskUtils.sendSmartTaskCmd(deviceId, channelId, CrowdConfigType.getGetMap(CrowdConfigType.PASSENGER_FLOW_STATISTICS))
            .subscribe(this::onConfig);
    }

    private void onConfig(ResponseData<CmdResult<Object>> responseData) {
        dismissLoading();
        if (responseData.hasError()) {
            showErrorWithFallback(responseData, getString(R.string.opration_fail));
            return;
        }
        // With no data or no result, config stays null and the switch stays inactive.
        if (responseData.isDataNull() || responseData.getData().isResultNull()) {
            return;
        }
        // The reply is round-tripped through JSON to turn the generic result into a
        // LineStatisticsBean; a null bean is dropped below.
        LineStatisticsBean bean = JsonUtil.fromJsonSanitized(JsonUtil.toJson(responseData.getData()), LineStatisticsBean.class);
        if (bean == null || bean.getResult() == null) {
            return;
        }
        config = bean.getResult();
        enableSwitch.setSelected(config.isEnable());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_line_statistics_switch) {
            if (config != null) {
                // The requested state is the opposite of what the switch shows. The switch itself
                // changes only after the device confirms the save.
                saveEnable(!enableSwitch.isSelected());
            }
        } else {
            super.onClick(v);
        }
    }

    private void saveEnable(boolean enable) {
        showLoading(false);
        // config is changed in place before sending, and tagged with this screen's channel.
        config.setChannel_id(channelId);
        config.setEnable(enable);
        Map<String, Object> params = new HashMap<>();
        params.put("method", CrowdConfigType.getSetMap(CrowdConfigType.PASSENGER_FLOW_STATISTICS));
        params.put("param", config);
        SendCmdInterfaceUtils.getInstance().sendParamMap(params, deviceId, String.valueOf(channelId))
            .subscribe(responseData -> {
                dismissLoading();
                if (responseData.hasError()) {
                    // Restores the flag in config so the next tap sends the right value. The
                    // switch was never changed, so it needs no reset.
                    config.setEnable(!enable);
                    showErrorWithFallback(responseData, getString(R.string.opration_fail));
                    return;
                }
                enableSwitch.setSelected(enable);
                Intent data = new Intent();
                data.putExtra("alarm_is_open", enable);
                // The result is set but the screen stays open, so the caller receives the last
                // successful value when the user leaves. For example, turning it off and then on
                // gives alarm_is_open true.
                setResult(Activity.RESULT_OK, data);
            });
    }
}
