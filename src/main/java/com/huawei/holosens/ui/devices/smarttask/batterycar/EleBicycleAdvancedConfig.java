/*
 * Edits the advanced detection settings of an electric-bicycle intrusion rule and saves them to
 * one device channel. start() passes the rule as a JSON string in the intent, and initData()
 * parses it back into invadeData. Ruler listeners and switch clicks then change that one shared
 * object in memory. On save, the object is flattened into a key/value list and sent through
 * AlarmConfigViewModel, and observeSaveResult() turns the LiveData reply into a toast and closes
 * screens on success. initViews() must run before initData(), because initData() fills the bars
 * and switches that initViews() looks up.
 */
package com.huawei.holosens.ui.devices.smarttask.batterycar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.data.model.EleBicycleInvade;
import com.huawei.holosens.ui.devices.smarttask.perimeter.PerimeterAreaConfigActivity;
import com.huawei.holosens.ui.widget.RulerProgressBar;
import com.huawei.holosens.utils.ActivityManager;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EleBicycleAdvancedConfig extends BaseActivity {
    /**
     * Request keys for the save call; buildSaveParams puts each one under "key" in its own map,
     * beside the matching value from invadeData.
     */
    private static final String PARAMS_MAX_SIZE_WIDTH = "max_size_width";
    private static final String PARAMS_MAX_SIZE_HEIGHT = "max_size_height";
    private static final String PARAMS_MIN_SIZE_WIDTH = "min_size_width";
    private static final String PARAMS_MIN_SIZE_HEIGHT = "min_size_height";
    private static final String PARAMS_ALARM_OSD_ENABLE = "alarm_osd_enable";
    private static final String PARAMS_ALARM_SUPPRESS = "alarm_suppress";
    private static final String PARAMS_VERTEXES = "point";
    private static final String PARAMS_AREA_NAME = "area_name";

    /**
     * The selected state of these two images mirrors the 0/1 flags in invadeData, and onClick
     * keeps the two in step.
     */
    public ImageView overlaysSwitch;
    public ImageView alarmSuppressionSwitch;
    public RulerProgressBar minRangeBar;
    public RulerProgressBar maxRangeBar;
    public AlarmConfigViewModel viewModel;

    public String deviceId;
    public int channelId;

    /**
     * The one mutable copy of the rule: the ruler listeners and onClick write to it, and
     * buildSaveParams reads it when the user saves.
     */
    public EleBicycleInvade invadeData;

    /**
     * The caller receives the outcome under requestCode; the rule travels as a fastjson string
     * under "perimeter_data", with the device and channel as separate extras.
     */
    public static void start(Activity activity, String deviceId, int channelId, EleBicycleInvade invade, int requestCode) {
        Intent intent = new Intent(activity, EleBicycleAdvancedConfig.class);
        intent.putExtra("perimeter_data", JSON.toJSONString(invade));
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ele_bicycle_advanced_config);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.advanced_settings, this);
        getTopBarLayout().setRightTextRes(R.string.save);
        initViews();
        initData();
        observeSaveResult();
    }

    public final void initData() {
        invadeData = JSON.parseObject(getIntent().getStringExtra("perimeter_data"), EleBicycleInvade.class);
        // When parsing yields null, the screen closes before any view is filled, so the listeners
        // below are never attached to a null rule.
        if (invadeData == null) {
            finish();
            return;
        }
        deviceId = getIntent().getStringExtra("device_id");
        // A missing channel extra falls back to channel 0.
        channelId = getIntent().getIntExtra("channel_id", 0);
        // Only widths are read to seed the bars; the listeners write one progress value into both
        // width and height, so after a drag the size is square, e.g. progress 40 gives 40x40.
        minRangeBar.setProgress(invadeData.getMinSize().getWidth());
        maxRangeBar.setProgress(invadeData.getMaxSize().getWidth());
        overlaysSwitch.setSelected(invadeData.getAlarmOsdEnable() == 1);
        alarmSuppressionSwitch.setSelected(invadeData.getAlarmSuppress() == 1);
        // Each drag updates invadeData at once; nothing is sent until the save button passes its
        // check.
        minRangeBar.setBarChangeListener(new RulerProgressBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                invadeData.getMinSize().setWidth(progress);
                invadeData.getMinSize().setHeight(progress);
            }
        });

        maxRangeBar.setBarChangeListener(new RulerProgressBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                invadeData.getMaxSize().setWidth(progress);
                invadeData.getMaxSize().setHeight(progress);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Each tap flips the selected state and stores the matching flag, 1 when it becomes
            // selected and 0 when cleared; only save sends it to the device.
            case R.id.overlays_intelligent_switch:
                if (overlaysSwitch.isSelected()) {
                    overlaysSwitch.setSelected(false);
                    invadeData.setAlarmOsdEnable(0);
                } else {
                    overlaysSwitch.setSelected(true);
                    invadeData.setAlarmOsdEnable(1);
                }
                break;
            case R.id.alarm_suppression_switch:
                if (alarmSuppressionSwitch.isSelected()) {
                    alarmSuppressionSwitch.setSelected(false);
                    invadeData.setAlarmSuppress(0);
                } else {
                    alarmSuppressionSwitch.setSelected(true);
                    invadeData.setAlarmSuppress(1);
                }
                break;
            // Ids handled here as back and save; the top bar was given this activity as its
            // listener in onCreate.
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_fl_right:
                // Save is refused unless the max width is strictly larger than the min width, e.g.
                // min 50 and max 50 shows detection_toast, sends nothing and skips the loading
                // indicator.
                if (invadeData.getMaxSize().getWidth() <= invadeData.getMinSize().getWidth()) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.detection_toast));
                    return;
                }
                // The progress indicator shown here is cleared by dismissLoading() in the save observer,
                // whichever way the request ends.
                showLoading(false);
                List<LinkedHashMap<String, Object>> params = buildSaveParams();
                // The view model receives a fresh ArrayList copy of the built parameters, and its
                // answer arrives in observeSaveResult.
                viewModel.putElectromobileAlarm(deviceId, String.valueOf(channelId), new ArrayList<>(params));
                break;
            default:
        }
    }

    @NonNull
    public final List<LinkedHashMap<String, Object>> buildSaveParams() {
        List<LinkedHashMap<String, Object>> params = new ArrayList<>();
        LinkedHashMap<String, Object> maxSizeWidthParams = new LinkedHashMap<>();
        maxSizeWidthParams.put("key", PARAMS_MAX_SIZE_WIDTH);
        maxSizeWidthParams.put("value", invadeData.getMaxSize().getWidth());
        LinkedHashMap<String, Object> maxSizeHeightParams = new LinkedHashMap<>();
        maxSizeHeightParams.put("key", PARAMS_MAX_SIZE_HEIGHT);
        maxSizeHeightParams.put("value", invadeData.getMaxSize().getHeight());
        LinkedHashMap<String, Object> minSizeWidthParams = new LinkedHashMap<>();
        minSizeWidthParams.put("key", PARAMS_MIN_SIZE_WIDTH);
        minSizeWidthParams.put("value", invadeData.getMinSize().getWidth());
        LinkedHashMap<String, Object> minSizeHeightParams = new LinkedHashMap<>();
        minSizeHeightParams.put("key", PARAMS_MIN_SIZE_HEIGHT);
        minSizeHeightParams.put("value", invadeData.getMinSize().getHeight());
        LinkedHashMap<String, Object> alarmOSDEnableParams = new LinkedHashMap<>();
        alarmOSDEnableParams.put("key", PARAMS_ALARM_OSD_ENABLE);
        alarmOSDEnableParams.put("value", invadeData.getAlarmOsdEnable());
        LinkedHashMap<String, Object> alarmSuppressParams = new LinkedHashMap<>();
        alarmSuppressParams.put("key", PARAMS_ALARM_SUPPRESS);
        alarmSuppressParams.put("value", invadeData.getAlarmSuppress());
        LinkedHashMap<String, Object> vertexesParams = new LinkedHashMap<>();
        vertexesParams.put("key", PARAMS_VERTEXES);
        List<Object> vertexes = new ArrayList<>();
        vertexes.add(invadeData.getGuardArea().getPoint());
        // The guard area's points are turned into a JSON string with Gson, so this value is sent
        // as text, not as a nested list.
        vertexesParams.put("value", new Gson().toJson(invadeData.getGuardArea().getPoint()));
        LinkedHashMap<String, Object> areaNameParams = new LinkedHashMap<>();
        areaNameParams.put("key", PARAMS_AREA_NAME);
        areaNameParams.put("value", invadeData.getGuardArea().getAreaName());
        params.add(maxSizeWidthParams);
        params.add(maxSizeHeightParams);
        params.add(minSizeWidthParams);
        params.add(minSizeHeightParams);
        params.add(alarmOSDEnableParams);
        params.add(alarmSuppressParams);
        params.add(vertexesParams);
        params.add(areaNameParams);
        return params;
    }

    public final void initViews() {
        // The factory builds the view model, and the provider scopes it to this activity.
        viewModel = new ViewModelProvider(this, new AlarmConfigViewModelFactory()).get(AlarmConfigViewModel.class);
        overlaysSwitch = findViewById(R.id.overlays_intelligent_switch);
        alarmSuppressionSwitch = findViewById(R.id.alarm_suppression_switch);
        minRangeBar = findViewById(R.id.pb_min_detect_range);
        maxRangeBar = findViewById(R.id.pb_max_detect_range);

        // Only the two switches are registered for clicks; the rulers report through the listeners
        // set in initData.
        overlaysSwitch.setOnClickListener(this);
        alarmSuppressionSwitch.setOnClickListener(this);
    }

    public final void observeSaveResult() {
        // The observer is tied to this activity's lifecycle, so replies are only delivered while
        // the screen is active.
        viewModel.getElectromobileAlarmLiveData().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                // The loading indicator is cleared first, so it goes away on success and failure
                // alike.
                dismissLoading();
                if (responseData.getCode() == ResponseData.SUCCESS_CODE) {
                    ToastUtils.showToastRes(currentActivity, R.string.devset_success);
                    // On success this screen closes, and so do EleBicycleConfigActivity and
                    // PerimeterAreaConfigActivity through ActivityManager.
                    finish();
                    ActivityManager.getInstance().finishActivity(EleBicycleConfigActivity.class);
                    ActivityManager.getInstance().finishActivity(PerimeterAreaConfigActivity.class);
                } else {
                    // Error text is chosen in order: an IVM message for a known error code, then a
                    // general message when shouldShowError allows it for the code, else the
                    // generic devset_fail string.
                    if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                    } else {
                        ToastUtils.showToastRes(currentActivity, R.string.devset_fail);
                    }
                }
            }
        });

    }
}
