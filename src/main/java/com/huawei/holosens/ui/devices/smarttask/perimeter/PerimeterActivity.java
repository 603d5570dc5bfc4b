/*
 * Reads a camera channel's perimeter-detection settings and lets the user switch detection on or
 * off. For each detection mode it shows whether a region has been drawn, and it opens an editor
 * screen per mode. On each resume it sends perimeter_get, stores the parsed PerimeterBean and
 * calls applyPerimeterBean, which sets the switch. When detection is on, applyPerimeterBean fires
 * six perimeter_detect_get queries whose callbacks share the pendingRequests counter that closes
 * the loading indicator. The item-left, item-remove and electric-bicycle rows use
 * PerimeterConfigViewModel LiveData instead, and parking detection appears only when
 * AlarmConfigViewModel reports that ability.
 */
package com.huawei.holosens.ui.devices.smarttask.perimeter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.DeviceAbility;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.main.fragment.home.smarttask.perimeter.PerimeterLineConfigActivity;
import com.huawei.holosens.ui.devices.smarttask.data.ability.CloudAbility;
import com.huawei.holosens.ui.devices.smarttask.data.model.CommonAlarmPara;
import com.huawei.holosens.ui.devices.smarttask.data.model.PerimeterResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.DetectionConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterType;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * All screen state lives in public fields. Views and ViewModels exist only after onCreate has run,
 * so every other method assumes onCreate has already populated them.
 */
public class PerimeterActivity extends BaseActivity {
    /**
     * Comes from the device_id extra. When it is null or empty, loadPerimeterConfig,
     * setPerimeterEnable and applyPerimeterBean return before sending anything.
     */
    public String deviceId;
    /**
     * Comes from the channel_id extra and defaults to 0. It is put inside each command's param and
     * is also passed as a string channel argument to sendParamMap.
     */
    public int channelId;
    public ImageView switchView;
    public TextView lineConfigText;
    public TextView intrusionConfigText;
    public TextView enterConfigText;
    public TextView leaveConfigText;
    public TextView fastMoveConfigText;
    public TextView lingerConfigText;
    public TextView itemLeftConfigText;
    public TextView itemRemoveConfigText;
    public TextView eleBicycleConfigText;
    public TextView parkingConfigText;
    /**
     * Mirrors the switch's selected state. Only setSwitchState writes it, and onClick reads it to
     * send the opposite value.
     */
    public boolean enabled;

    public PerimeterConfigViewModel perimeterConfigViewModel;
    /**
     * The ability string from the intent; loadConfigStatus searches it for the electric-bicycle
     * token before requesting that row's status.
     */
    public String channelAbility;
    public AlarmConfigViewModel alarmConfigViewModel;
    /**
     * Device type, model and firmware must all be non-null for loadConfigStatus to request the
     * parking ability.
     */
    public String deviceModel;
    public String deviceType;
    public String firmware;
    /**
     * Read once in initViews to decide whether the NVR hint row is shown.
     */
    public String parentDeviceType;

    /**
     * applyPerimeterBean sets this to 6 to match its six perimeter_detect_get queries. Each query
     * callback lowers it through onRequestFinished, whatever the outcome.
     */
    public int pendingRequests; // 待完成的请求数量
    /**
     * The last successful perimeter_get result. setPerimeterEnable edits its PerimeterResult in
     * place, so this object holds whatever enable value was last sent, until a failed send reverts
     * it.
     */
    public PerimeterBean perimeterBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perimeter_config);

        // Extras are read before the ViewModels are built and none is validated here. A missing
        // device_id only surfaces later through the early returns on an empty deviceId.
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
        channelAbility = getIntent().getStringExtra("channel_ability");
        deviceModel = getIntent().getStringExtra("device_model");
        deviceType = getIntent().getStringExtra("device_type");
        firmware = getIntent().getStringExtra("firmware");
        parentDeviceType = getIntent().getStringExtra("parent_device_type");

        getTopBarLayout().initTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_setting_perimeter, this);

        // Both ViewModels come from ViewModelProvider with this activity as owner, so they live as
        // long as the activity scope rather than one view instance.
        perimeterConfigViewModel = new ViewModelProvider(this, new PerimeterConfigViewModelFactory()).get(PerimeterConfigViewModel.class);
        alarmConfigViewModel = new ViewModelProvider(this, new AlarmConfigViewModelFactory()).get(AlarmConfigViewModel.class);
        // Views must be looked up before observers are attached, because LiveData callbacks write
        // straight into the TextViews found in initViews.
        initViews();
        observeViewModels();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload is skipped while the loading indicator is showing, so returning to the screen
        // during a running load or command does not start a second perimeter_get. Every other
        // resume reloads, including the first one after onCreate.
        if (isLoadingShowing()) {
            return;
        }
        loadPerimeterConfig(); // 加载周界的状态
    }

    /**
     * The official build listens to the PerimeterConfigBean streams and other builds to the
     * CmdResult streams. Both sets map the same stream names to the same rows, so the fetch calls
     * made elsewhere are identical for either build.
     */
    public final void observeViewModels() {
        if (AppUtils.isOfficialBuild()) {
            observeDeviceConfigs();
        } else {
            observeChannelConfigs();
        }

        observeParkingAbility();
        observeAlarmConfig();
    }

    public final void observeDeviceConfigs() {
        // The first three observers receive the data requested by a row tap and open the area
        // editor. The last three receive the data requested by loadConfigStatus and only refresh
        // that row's status text.
        perimeterConfigViewModel.getQuinaryConfig().observe(this, this::onItemLeftConfig);
        perimeterConfigViewModel.getSenaryConfig().observe(this, this::onItemRemoveConfig);
        perimeterConfigViewModel.getPrimaryConfig().observe(this, this::onEleBicycleConfig);
        perimeterConfigViewModel.getTertiaryConfig().observe(this, this::onItemLeftBean);
        perimeterConfigViewModel.getQuaternaryConfig().observe(this, this::onItemRemoveBean);
        perimeterConfigViewModel.getSecondaryConfig().observe(this, this::onEleBicycleBean);
    }

    public final void observeChannelConfigs() {
        // Same split as the device-config observers: the quinary, senary and primary results open
        // the editor, while the tertiary, quaternary and secondary results update the row status.
        perimeterConfigViewModel.getQuinaryResult().observe(this, this::onItemLeftDetect);
        perimeterConfigViewModel.getSenaryResult().observe(this, this::onItemRemoveDetect);
        perimeterConfigViewModel.getPrimaryResult().observe(this, this::onEleBicycleDetect);
        perimeterConfigViewModel.getTertiaryResult().observe(this, this::onItemLeftStatus);
        perimeterConfigViewModel.getQuaternaryResult().observe(this, this::onItemRemoveStatus);
        perimeterConfigViewModel.getSecondaryResult().observe(this, this::onEleBicycleStatus);
    }

    public final void observeAlarmConfig() {
        alarmConfigViewModel.getCommonAlarmParaLiveData().observe(this, data -> {
            // Parking counts as configured only when the area list exists and has at least one
            // entry. A success with null data leaves the text unchanged, and a failed code changes
            // nothing except a possible toast.
            if (data.getCode() == ResponseData.SUCCESS_CODE) {
                if (data.getData() != null) {
                    CommonAlarmPara commonAlarmPara = data.getData();
                    if (commonAlarmPara != null && commonAlarmPara.getAreas() != null && commonAlarmPara.getAreas().getArea() != null && !commonAlarmPara.getAreas().getArea().isEmpty()) {
                        parkingConfigText.setText(R.string.alarm_setting_perimeter_config);
                    } else {
                        parkingConfigText.setText(R.string.alarm_setting_perimeter_not_config);
                    }
                }
            } else if (ErrorUtil.INSTANCE.shouldShowError(data.getCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(data.getCode()));
            }
        });
    }

    public final void observeParkingAbility() {
        alarmConfigViewModel.getDeviceAbilityLiveData().observe(this, data -> {
            // Only the first CloudAbility built from the returned ability beans decides
            // visibility. When parking detection is supported, the row is shown and its common
            // alarm parameters are requested, and that answer lands in observeAlarmConfig.
            if (data.isSuccess() && !ArrayUtil.isEmpty(data.getData().getAbilities())) {
                if (CloudAbility.fromAbilityBeans(data.getData().getAbilities()).get(0).isBehParkingDetection()) {
                    findViewById(R.id.parking_layout).setVisibility(View.VISIBLE);
                    alarmConfigViewModel.loadCommonAlarmPara(deviceId, String.valueOf(channelId), 9);
                } else {
                    findViewById(R.id.parking_layout).setVisibility(View.GONE);
                }
                // A successful, non-empty answer stops here. A failed answer or an empty ability
                // list falls through to showErrorToastIfNeed.
                return;
            }
            showErrorToastIfNeed(data);
        });
    }

    public final void initViews() {
        // Only the switch and the row containers get this activity as click listener. The
        // TextViews are passive status labels filled by the callbacks.
        switchView = (ImageView) findViewById(R.id.permeter_switch);
        switchView.setOnClickListener(this);

        lineConfigText = (TextView) findView(R.id.tv_yxjc_config);
        intrusionConfigText = (TextView) findView(R.id.tv_qyrq_config);
        enterConfigText = (TextView) findView(R.id.tv_qyjr_config);
        leaveConfigText = (TextView) findView(R.id.tv_qylk_config);
        fastMoveConfigText = (TextView) findView(R.id.tv_ksyd_config);
        lingerConfigText = (TextView) findView(R.id.tv_phjc_config);
        itemLeftConfigText = (TextView) findView(R.id.tv_wpyl_config);
        itemRemoveConfigText = (TextView) findView(R.id.tv_wpyz_config);
        eleBicycleConfigText = (TextView) findView(R.id.tv_dpcjc_config);
        parkingConfigText = (TextView) findView(R.id.tv_parking_detection_config);

        findViewById(R.id.yxjc_layout).setOnClickListener(this);// 越线探测
        findViewById(R.id.qyrq_layout).setOnClickListener(this);// 区域入侵
        findViewById(R.id.qyjr_layout).setOnClickListener(this);// 区域进入
        findViewById(R.id.qylk_layout).setOnClickListener(this);// 区域离开
        findViewById(R.id.ksyd_layout).setOnClickListener(this); // 快速移动
        findViewById(R.id.phjc_layout).setOnClickListener(this); // 徘徊检测
        findViewById(R.id.wpyl_layout).setOnClickListener(this); // 物品遗留
        findViewById(R.id.wpyz_layout).setOnClickListener(this); // 物品移走
        findViewById(R.id.dpcjc_layout).setOnClickListener(this); // 电瓶车检测

        findViewById(R.id.parking_layout).setOnClickListener(this); // 停车行为检测

        // The hint is only ever made visible here and never hidden, so for other parent types its
        // visibility is whatever the layout declares.
        if (DeviceType.isNvrOnly(parentDeviceType)) {
            findViewById(R.id.ll_nvr_tip).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The handlers below only bind a row id and PerimeterType to a shared routine, so the per-type
     * logic lives in updateDetectionStatus, updateConfigStatus and the two openAreaConfig methods.
     */
    private void onItemLeftStatus(ResponseData<CmdResult<Object>> responseData) {
        updateDetectionStatus(responseData, R.id.wpyl_layout, PerimeterType.ITEM_LEFT);
    }

    private void onItemRemoveStatus(ResponseData<CmdResult<Object>> responseData) {
        updateDetectionStatus(responseData, R.id.wpyz_layout, PerimeterType.ITEM_REMOVE);
    }

    private void onEleBicycleStatus(ResponseData<CmdResult<Object>> responseData) {
        updateDetectionStatus(responseData, R.id.dpcjc_layout, PerimeterType.ELE_BICYCLE);
    }

    /**
     * Official-build counterparts of the status handlers; they receive an already typed
     * PerimeterConfigBean instead of a raw CmdResult.
     */
    private void onItemLeftBean(ResponseData<PerimeterConfigBean> responseData) {
        updateConfigStatus(responseData, R.id.wpyl_layout, PerimeterType.ITEM_LEFT);
    }

    private void onItemRemoveBean(ResponseData<PerimeterConfigBean> responseData) {
        updateConfigStatus(responseData, R.id.wpyz_layout, PerimeterType.ITEM_REMOVE);
    }

    private void onEleBicycleBean(ResponseData<PerimeterConfigBean> responseData) {
        updateConfigStatus(responseData, R.id.dpcjc_layout, PerimeterType.ELE_BICYCLE);
    }

    /**
     * Result-stream handlers for a tapped row; they open the editor using the command result
     * delivered by the ViewModel.
     */
    private void onItemLeftDetect(ResponseData<CmdResult<Object>> responseData) {
        openAreaConfigFromResult(responseData, PerimeterType.ITEM_LEFT);
    }

    private void onItemRemoveDetect(ResponseData<CmdResult<Object>> responseData) {
        openAreaConfigFromResult(responseData, PerimeterType.ITEM_REMOVE);
    }

    private void onEleBicycleDetect(ResponseData<CmdResult<Object>> responseData) {
        openAreaConfigFromResult(responseData, PerimeterType.ELE_BICYCLE);
    }

    /**
     * Bean-stream handlers for a tapped row, used in the official build.
     */
    private void onItemLeftConfig(ResponseData<PerimeterConfigBean> responseData) {
        openAreaConfigFromBean(responseData, PerimeterType.ITEM_LEFT);
    }

    private void onItemRemoveConfig(ResponseData<PerimeterConfigBean> responseData) {
        openAreaConfigFromBean(responseData, PerimeterType.ITEM_REMOVE);
    }

    private void onEleBicycleConfig(ResponseData<PerimeterConfigBean> responseData) {
        openAreaConfigFromBean(responseData, PerimeterType.ELE_BICYCLE);
    }

    /**
     * Called after perimeter_get and after a successful perimeter_set. Without a device id and a
     * parsed result, it closes the loading and shows a data error toast instead.
     */
    public final void applyPerimeterBean() {
        if (TextUtils.isEmpty(deviceId) || perimeterBean == null || perimeterBean.getResult() == null) {
            dismissLoading();
            ToastUtils.showToastRes(this, R.string.data_error);
            return;
        }
        // The counter is reset before the enabled check, so each enabled pass starts from six,
        // matching the six query calls below. If queries are added or removed, this number must
        // change with them, or the loading either closes early or waits for the timeout.
        pendingRequests = 6;
        // When enabled, setSwitchState also starts the ViewModel status fetches and the parking
        // ability request. Those run alongside the six queries but are not counted in
        // pendingRequests.
        setSwitchState(perimeterBean.getResult().isEnable());
        // With perimeter detection off, config_layout is already hidden and none of the mode
        // queries are sent.
        if (!enabled) {
            dismissLoading();
            return;
        }
        // Fallback that closes the loading after 60 000 ms, even if a query callback never arrives
        // and the counter never reaches zero.
        dismissLoadingAfter(60000, null);

        queryLineStatus(); // 查询越界探测状态
        queryIntrusionStatus(); // 查询区域入侵状态
        queryInStatus(); // 查询进入区域状态
        queryOutStatus(); // 查询离开区域状态
        queryFastMoveStatus(); // 查询快速移动状态
        queryLingerStatus(); // 查询徘徊状态
    }

    /**
     * Keeps enabled, the switch's selected state and the config_layout visibility in step. Only
     * the enabled path reloads the ViewModel-backed rows and the parking ability.
     */
    public final void setSwitchState(boolean switchState) {
        enabled = switchState;
        switchView.setSelected(switchState);
        if (switchState) {
            findViewById(R.id.config_layout).setVisibility(View.VISIBLE);
            loadConfigStatus();
        } else {
            findViewById(R.id.config_layout).setVisibility(View.GONE);
        }
    }

    public final void loadConfigStatus() {
        // Item-left and item-remove status are always requested; the answers come back through the
        // tertiary and quaternary observers.
        perimeterConfigViewModel.fetchTertiary(PerimeterType.ITEM_LEFT, deviceId, String.valueOf(channelId));
        perimeterConfigViewModel.fetchQuaternary(PerimeterType.ITEM_REMOVE, deviceId, String.valueOf(channelId));
        // Electric-bicycle status is only requested when the channel ability string contains that
        // token. The status handlers are what make a row visible, so without this request the row
        // keeps its layout visibility.
        if (channelAbility.contains("perimeter_electric_bicycle")) {
            perimeterConfigViewModel.fetchSecondary(PerimeterType.ELE_BICYCLE, deviceId, String.valueOf(channelId));
        }

        // The ability lookup asks only for the parking behaviour code; its answer is handled by
        // observeParkingAbility.
        if (deviceType != null && deviceModel != null && firmware != null) {
            List<String> codes = new ArrayList<>();
            codes.add("beh_parking_detection");
            alarmConfigViewModel.loadDeviceAbility(deviceType, deviceModel, firmware, codes);
        }
    }

    /**
     * Sends perimeter_set with the stored PerimeterResult after overwriting its channel and enable
     * flag. Example: the switch shows on and the user taps it, so enable=false is sent. On
     * success, applyPerimeterBean reads false and hides the rows. On failure, the flag goes back
     * to true and the switch, never touched here, still shows on.
     */
    public final void setPerimeterEnable(boolean enable) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // Without an earlier perimeter_get result there is nothing to send, so the toast combines
        // the parameters-not-fetched and operation-failed messages.
        if (perimeterBean == null || perimeterBean.getResult() == null) {
            ToastUtils.showToastIfNotEmpty(currentActivity, StringUtils.format("%s,%s", getString(R.string.not_get_params), getString(R.string.opration_fail)));
            return;
        }

        showLoading(false);
        PerimeterResult result = perimeterBean.getResult();
        // The same object stays in perimeterBean, so these writes are exactly what
        // applyPerimeterBean reads back after a success.
        result.setChannel_id(channelId);
        result.setEnable(enable);
        // LinkedHashMap keeps method ahead of param in iteration order.
        AbstractMap<String, Object> params = new LinkedHashMap<>();
        params.put("method", "perimeter_set");
        params.put("param", result);
        SendCmdInterfaceUtils.getInstance().sendParamMap(params, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                // The loading is closed on every outcome. On success, applyPerimeterBean then
                // decides whether a query phase follows.
                dismissLoading();
                if (cmdResultResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    applyPerimeterBean();
                } else {
                    // 失败回滚
                    result.setEnable(!enable);
                    if (ErrorUtil.INSTANCE.shouldShowError(cmdResultResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(cmdResultResponseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Maps only ITEM_LEFT, ITEM_REMOVE and ELE_BICYCLE to their TextViews; any other PerimeterType
     * throws IllegalArgumentException, so the other modes must not be routed here.
     */
    public final void setConfigStatus(PerimeterType type, boolean configured) {
        TextView textView = null;
        switch (type) {
            case ITEM_LEFT:
                textView = itemLeftConfigText;
                break;
            case ITEM_REMOVE:
                textView = itemRemoveConfigText;
                break;
            case ELE_BICYCLE:
                textView = eleBicycleConfigText;
                break;
            default:
                throw new IllegalArgumentException("invalid perimeter type");
        }
        if (configured) {
            textView.setText(R.string.alarm_setting_perimeter_config);
        } else {
            textView.setText(R.string.alarm_setting_perimeter_not_config);
        }
    }

    public final void onRequestFinished() {
        // Pre-decrement, then compare. With six queries, the sixth callback takes the counter from
        // 1 to 0 and closes the loading. Any later callback pushes it below zero and just closes
        // the loading again.
        if (--pendingRequests <= 0) {
            dismissLoading();
        }
    }

    public final void updateDetectionStatus(ResponseData<CmdResult<Object>> responseData, int layoutId, PerimeterType type) {
        // Failures are dropped without a toast here, so a failed status fetch leaves the row's
        // visibility and text unchanged.
        if (responseData == null || responseData.getCode() != ResponseData.SUCCESS_CODE) {
            return;
        }

        if (responseData.getData() == null || responseData.getData().getResult() == null) {
            return;
        }
        // The row becomes visible only once a usable status has arrived for it.
        findViewById(layoutId).setVisibility(View.VISIBLE);

        Gson gson = new Gson();
        // The result is an untyped Object, so a Gson round trip converts it into a
        // DetectionConfig. A region list with at least one entry means configured; a null or empty
        // list means not configured.
        DetectionConfig config = gson.fromJson(gson.toJson(responseData.getData().getResult()), DetectionConfig.class);
        boolean configured = config != null && config.getRegion() != null && config.getRegion().size() > 0;
        setConfigStatus(type, configured);
    }

    /**
     * Typed counterpart of updateDetectionStatus. The bean is already a PerimeterConfigBean, so no
     * conversion is needed, and the same non-empty-region rule applies.
     */
    public final void updateConfigStatus(ResponseData<PerimeterConfigBean> responseData, int layoutId, PerimeterType type) {
        if (responseData == null || responseData.getCode() != ResponseData.SUCCESS_CODE) {
            return;
        }

        if (responseData.getData() == null) {
            return;
        }
        findViewById(layoutId).setVisibility(View.VISIBLE);

        PerimeterConfigBean config = responseData.getData();
        boolean configured = config.getRegion() != null && config.getRegion().size() > 0;
        setConfigStatus(type, configured);
    }

    /**
     * Asks the device for the fastmove detection settings and sets that row's text. The other
     * perimeter_detect_get queries have the same shape and differ only in detect_mode and the
     * TextView they update.
     */
    public final void queryFastMoveStatus() {
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channelId);
            params.put("detect_mode", "fastmove");
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }

        AbstractMap<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "perimeter_detect_get");
        cmdParams.put("param", params);
        SendCmdInterfaceUtils.getInstance().sendParamMap(cmdParams, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                // Called first, so the shared counter drops on success and failure alike. Without
                // it, an error would keep the loading up until the 60-second fallback.
                onRequestFinished();
                if (cmdResultResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (cmdResultResponseData.getData() != null && cmdResultResponseData.getData().getResult() != null) {
                        Gson gson = new Gson();
                        // Unlike updateDetectionStatus, the whole CmdResult is round-tripped into
                        // PerimeterStatisticsBean, and the region is then read from its result.
                        PerimeterStatisticsBean bean = gson.fromJson(gson.toJson(cmdResultResponseData.getData()), PerimeterStatisticsBean.class);
                        if (bean.getResult().getRegion() != null && bean.getResult().getRegion().size() > 0) {
                            fastMoveConfigText.setText(R.string.alarm_setting_perimeter_config);
                        } else {
                            fastMoveConfigText.setText(R.string.alarm_setting_perimeter_not_config);
                        }
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(cmdResultResponseData.getCode())) {
                    // Only codes that ErrorUtil marks as displayable produce a toast; the others
                    // fail silently.
                    ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(cmdResultResponseData.getCode()));
                }
            }
        });
    }

    /**
     * Same flow as queryFastMoveStatus, with detect_mode linger, updating the linger row.
     */
    public final void queryLingerStatus() {
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channelId);
            params.put("detect_mode", "linger");
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }

        AbstractMap<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "perimeter_detect_get");
        cmdParams.put("param", params);
        SendCmdInterfaceUtils.getInstance().sendParamMap(cmdParams, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                // Counts toward pendingRequests before any parsing or error handling.
                onRequestFinished();
                if (cmdResultResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (cmdResultResponseData.getData() != null && cmdResultResponseData.getData().getResult() != null) {
                        Gson gson = new Gson();
                        PerimeterStatisticsBean bean = gson.fromJson(gson.toJson(cmdResultResponseData.getData()), PerimeterStatisticsBean.class);
                        if (bean.getResult().getRegion() != null && bean.getResult().getRegion().size() > 0) {
                            lingerConfigText.setText(R.string.alarm_setting_perimeter_config);
                        } else {
                            lingerConfigText.setText(R.string.alarm_setting_perimeter_not_config);
                        }
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(cmdResultResponseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(cmdResultResponseData.getCode()));
                }
            }
        });
    }

    /**
     * Same flow as queryFastMoveStatus, with detect_mode in, updating the area-entry row.
     */
    public final void queryInStatus() {
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channelId);
            params.put("detect_mode", "in");
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }

        AbstractMap<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "perimeter_detect_get");
        cmdParams.put("param", params);
        SendCmdInterfaceUtils.getInstance().sendParamMap(cmdParams, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                // Decrements the shared counter on every outcome.
                onRequestFinished();
                if (cmdResultResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (cmdResultResponseData.getData() != null && cmdResultResponseData.getData().getResult() != null) {
                        Gson gson = new Gson();
                        PerimeterStatisticsBean bean = gson.fromJson(gson.toJson(cmdResultResponseData.getData()), PerimeterStatisticsBean.class);
                        if (bean.getResult().getRegion() != null && bean.getResult().getRegion().size() > 0) {
                            enterConfigText.setText(R.string.alarm_setting_perimeter_config);
                        } else {
                            enterConfigText.setText(R.string.alarm_setting_perimeter_not_config);
                        }
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(cmdResultResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(cmdResultResponseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Same flow as queryFastMoveStatus, with detect_mode out, updating the area-leave row.
     */
    public final void queryOutStatus() {
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channelId);
            params.put("detect_mode", "out");
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }

        AbstractMap<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "perimeter_detect_get");
        cmdParams.put("param", params);
        SendCmdInterfaceUtils.getInstance().sendParamMap(cmdParams, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                // Decrements the shared counter on every outcome.
                onRequestFinished();
                if (cmdResultResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (cmdResultResponseData.getData() != null && cmdResultResponseData.getData().getResult() != null) {
                        Gson gson = new Gson();
                        PerimeterStatisticsBean bean = gson.fromJson(gson.toJson(cmdResultResponseData.getData()), PerimeterStatisticsBean.class);
                        if (bean.getResult().getRegion() != null && bean.getResult().getRegion().size() > 0) {
                            leaveConfigText.setText(R.string.alarm_setting_perimeter_config);
                        } else {
                            leaveConfigText.setText(R.string.alarm_setting_perimeter_not_config);
                        }
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(cmdResultResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(cmdResultResponseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Same flow as queryFastMoveStatus, with detect_mode intrusion, updating the intrusion row.
     */
    public final void queryIntrusionStatus() {
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channelId);
            params.put("detect_mode", "intrusion");
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }

        AbstractMap<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "perimeter_detect_get");
        cmdParams.put("param", params);
        SendCmdInterfaceUtils.getInstance().sendParamMap(cmdParams, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                // Decrements the shared counter on every outcome.
                onRequestFinished();
                if (cmdResultResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (cmdResultResponseData.getData() != null && cmdResultResponseData.getData().getResult() != null) {
                        Gson gson = new Gson();
                        PerimeterStatisticsBean bean = gson.fromJson(gson.toJson(cmdResultResponseData.getData()), PerimeterStatisticsBean.class);
                        if (bean.getResult().getRegion() != null && bean.getResult().getRegion().size() > 0) {
                            intrusionConfigText.setText(R.string.alarm_setting_perimeter_config);
                        } else {
                            intrusionConfigText.setText(R.string.alarm_setting_perimeter_not_config);
                        }
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(cmdResultResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(cmdResultResponseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Same flow as queryFastMoveStatus, with detect_mode line, updating the line-crossing row.
     */
    public final void queryLineStatus() {
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channelId);
            params.put("detect_mode", "line");
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }

        AbstractMap<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "perimeter_detect_get");
        cmdParams.put("param", params);
        SendCmdInterfaceUtils.getInstance().sendParamMap(cmdParams, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                // Decrements the shared counter on every outcome.
                onRequestFinished();
                if (cmdResultResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    if (cmdResultResponseData.getData() != null && cmdResultResponseData.getData().getResult() != null) {
                        Gson gson = new Gson();
                        PerimeterStatisticsBean bean = gson.fromJson(gson.toJson(cmdResultResponseData.getData()), PerimeterStatisticsBean.class);
                        if (bean.getResult().getRegion() != null && bean.getResult().getRegion().size() > 0) {
                            lineConfigText.setText(R.string.alarm_setting_perimeter_config);
                        } else {
                            lineConfigText.setText(R.string.alarm_setting_perimeter_not_config);
                        }
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(cmdResultResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(cmdResultResponseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Starts the whole refresh by reading the channel's perimeter block and handing it to
     * applyPerimeterBean.
     */
    public final void loadPerimeterConfig() {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // Caps this read phase at 40 000 ms. applyPerimeterBean then sets its own 60 000 ms cap
        // for the query phase.
        showLoadingForDuration(false, false, 40000L);

        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channelId);
        } catch (JSONException e) {
            Timber.e("exception happened: %s", e.getMessage());
        }

        AbstractMap<String, Object> cmdParams = new LinkedHashMap<>();
        cmdParams.put("method", "perimeter_get");
        cmdParams.put("param", params);
        SendCmdInterfaceUtils.getInstance().sendParamMap(cmdParams, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                // On a transport-level failure, the loading is closed and a toast is shown if
                // ErrorUtil allows it. perimeterBean keeps its previous value.
                if (!cmdResultResponseData.isSuccess()) {
                    dismissLoading();
                    if (ErrorUtil.INSTANCE.shouldShowError(cmdResultResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(cmdResultResponseData.getCode()));
                    }
                    return;
                }
                // A successful response can still carry a command error or no data. Both count as
                // a failed parameter read and get the fixed message.
                if (SmartTaskUtils.hasCmdError(cmdResultResponseData) || cmdResultResponseData.isDataNull()) {
                    dismissLoading();
                    ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.get_parameter_config_fail));
                    return;
                }

                Gson gson = new Gson();
                // perimeterBean is replaced only after a full success, so setPerimeterEnable
                // always works on the latest good read.
                perimeterBean = gson.fromJson(gson.toJson(cmdResultResponseData.getData()), PerimeterBean.class);
                applyPerimeterBean();
            }
        });
    }

    /**
     * Opens the editor for one detect_mode. Code 0 switches the target class to
     * PerimeterLineConfigActivity, while codes 1 to 5 and 9 keep PerimeterAreaConfigActivity with
     * a matching title and mode. Any other code still opens PerimeterAreaConfigActivity, but with
     * no title or mode extra.
     */
    public final void openDetectConfig(int detectType) {
        Intent intent = new Intent(this, PerimeterAreaConfigActivity.class);
        if (detectType == 0) {
            intent.setClass(this, PerimeterLineConfigActivity.class);
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_yuexianjiance));
            intent.putExtra("detect_mode", "line");
        } else if (detectType == 1) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_quyuruqin));
            intent.putExtra("detect_mode", "intrusion");
        } else if (detectType == 2) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_quyujinru));
            intent.putExtra("detect_mode", "in");
        } else if (detectType == 3) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_quyulikai));
            intent.putExtra("detect_mode", "out");
        } else if (detectType == 4) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_kuaisuyidong));
            intent.putExtra("detect_mode", "fastmove");
        } else if (detectType == 5) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_paihuaijiance));
            intent.putExtra("detect_mode", "linger");
        } else if (detectType == 9) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_parking));
            intent.putExtra("detect_mode", "parking");
        }
        // Device and channel are added for every code, including ones that matched no branch.
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        startActivity(intent);
    }

    /**
     * Closes the loading shown by the row tap, then passes the type and the editor's starting data
     * as a JSON string extra.
     */
    public final void startAreaConfigActivity(PerimeterType type, String title, String data) {
        dismissLoading();
        Intent intent = new Intent(this, PerimeterAreaConfigActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("perimeter_type", type);
        intent.putExtra("perimeter_data", data);
        startActivity(intent);
    }

    public final void openAreaConfigFromResult(ResponseData<CmdResult<Object>> responseData, PerimeterType type) {
        // A failed or empty answer closes the loading and may toast, and the editor is not opened.
        if (responseData == null || responseData.getCode() != ResponseData.SUCCESS_CODE || responseData.getData() == null) {
            dismissLoading();
            showErrorToastIfNeed(responseData);
            return;
        }

        Gson gson = new Gson();
        // The raw result goes through a Gson round trip. A missing config or region is replaced by
        // an empty one, so the editor always receives a region list, and the channel id is set
        // from this screen.
        DetectionConfig config = gson.fromJson(gson.toJson(responseData.getData().getResult()), DetectionConfig.class);
        if (config == null) {
            config = new DetectionConfig();
        }
        if (config.getRegion() == null) {
            config.setRegion(new ArrayList<>());
        }
        config.setChannelId(channelId);

        // Any type other than ITEM_LEFT and ITEM_REMOVE falls through to the electric-bicycle
        // title and type.
        if (PerimeterType.ITEM_LEFT == type) {
            startAreaConfigActivity(type, getString(R.string.alarm_setting_perimeter_left), JSON.toJSONString(config));
        } else if (PerimeterType.ITEM_REMOVE == type) {
            startAreaConfigActivity(type, getString(R.string.alarm_setting_perimeter_remove), JSON.toJSONString(config));
        } else {
            startAreaConfigActivity(PerimeterType.ELE_BICYCLE, getString(R.string.alarm_setting_perimeter_ele_bicycle), JSON.toJSONString(config));
        }
    }

    /**
     * Bean-stream version of openAreaConfigFromResult. The PerimeterConfigBean is used as
     * delivered, with only a null region replaced by an empty list before fastjson serializes it.
     */
    public final void openAreaConfigFromBean(ResponseData<PerimeterConfigBean> responseData, PerimeterType type) {
        if (responseData == null || responseData.getCode() != ResponseData.SUCCESS_CODE || responseData.getData() == null) {
            dismissLoading();
            showErrorToastIfNeed(responseData);
            return;
        }

        PerimeterConfigBean config = responseData.getData();
        if (config.getRegion() == null) {
            config.setRegion(new ArrayList<>());
        }

        if (PerimeterType.ITEM_LEFT == type) {
            startAreaConfigActivity(type, getString(R.string.alarm_setting_perimeter_left), JSON.toJSONString(config));
        } else if (PerimeterType.ITEM_REMOVE == type) {
            startAreaConfigActivity(type, getString(R.string.alarm_setting_perimeter_remove), JSON.toJSONString(config));
        } else {
            startAreaConfigActivity(PerimeterType.ELE_BICYCLE, getString(R.string.alarm_setting_perimeter_ele_bicycle), JSON.toJSONString(config));
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen, and the switch sends the opposite of enabled. The first six
        // mode rows and parking open an editor straight away, while the item-left, item-remove and
        // electric-bicycle rows first fetch their data through the ViewModel.
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.permeter_switch:
                // The switch is not flipped here; setSwitchState runs only after perimeter_set
                // succeeds.
                setPerimeterEnable(!enabled);
                break;
            case R.id.yxjc_layout:
                openDetectConfig(0);// 越线检测
                break;
            case R.id.qyrq_layout:
                openDetectConfig(1);// 区域入侵
                break;
            case R.id.qyjr_layout:
                openDetectConfig(2);// 进入区域
                break;
            case R.id.qylk_layout:
                openDetectConfig(3); // 离开区域
                break;
            case R.id.ksyd_layout: // 快速移动
                openDetectConfig(4);
                break;
            case R.id.phjc_layout: // 徘徊检测
                openDetectConfig(5);
                break;
            case R.id.wpyl_layout: // 物品遗留
                // Shows the loading for at most 30 000 ms. It is closed by
                // startAreaConfigActivity, or by the failure path in the openAreaConfig methods,
                // once the quinary stream answers.
                showLoadingForDuration(false, false, 30000L);
                perimeterConfigViewModel.fetchQuinary(PerimeterType.ITEM_LEFT, deviceId, String.valueOf(channelId));
                break;
            case R.id.wpyz_layout: // 物品移走
                showLoadingForDuration(false, false, 30000L);
                // The answer arrives on the senary stream, which opens the item-remove editor.
                perimeterConfigViewModel.fetchSenary(PerimeterType.ITEM_REMOVE, deviceId, String.valueOf(channelId));
                break;
            case R.id.dpcjc_layout: // 电瓶车检测
                showLoadingForDuration(false, false, 30000L);
                // The answer arrives on the primary stream, which opens the electric-bicycle
                // editor.
                perimeterConfigViewModel.fetchPrimary(PerimeterType.ELE_BICYCLE, deviceId, String.valueOf(channelId));
                break;
            case R.id.parking_layout: // 停车行为检测
                // Code 9 selects the parking title and the parking detect_mode in
                // openDetectConfig.
                openDetectConfig(9);
                break;
            default:
                break;
        }
    }
}
