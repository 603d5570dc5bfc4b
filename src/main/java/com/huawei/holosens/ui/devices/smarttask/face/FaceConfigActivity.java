/*
 * Face intelligence settings screen for one device channel. Each resume reads the channel's smart
 * status, which reveals the face snapshot and mask rows and then loads their parameters into the
 * cached faceDetParam and maskAlarm fields. Target statistic work mode is read only when the
 * capability lists that business. Each switch sends a set command built from the cached state and
 * updates its ImageView selection from the reply, so a toggle works only after the matching query
 * has filled its cache. Clicks pass through a hand-built AspectJ around advice that drops fast
 * repeated clicks before dispatching by view id.
 */
package com.huawei.holosens.ui.devices.smarttask.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.CrowdConfigType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.LineStatisticsConfigActivity;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.AlarmConfigRepository;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceDetParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceDetParamBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.LineStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.LineStatisticsResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.MaskAlarmResp;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartAbilityResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.BussinessStatus;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.TaskListBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcCapability;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcWorkModeConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.param.AlgMode;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 图像智能配置
 */
public class FaceConfigActivity extends BaseActivity {
    /**
     * Static join point describing onClick; it is built once in the static initializer and reused
     * for every click.
     */
    public static JoinPoint.StaticPart clickJoinPoint;
    public int channelId;
    public ImageView targetStatisticSwitch;
    public String deviceId;
    public ImageView faceSnapSwitch;
    public ImageView maskSwitch;
    /**
     * Work mode read by queryTargetStatistic; while null, results from the line statistics screen
     * are ignored.
     */
    public TaskListBean taskList;
    /**
     * Cached mask alarm parameters; setMaskEnabled refuses to run until queryMaskAlarm has filled
     * this.
     */
    public MaskAlarmResp maskAlarm;
    public SmartAbilityResult channelAbility;
    public SmartStatusResult smartStatus;
    /**
     * Cached face detection parameters; setFaceSnapEnabled edits its result object in place and
     * sends it back.
     */
    public FaceDetParamBean faceDetParam;
    /**
     * Either passed in by the launching screen or fetched later from the channel's task abilities
     * in onResume.
     */
    public SdcCapability capability;
    public DeviceDetailViewModel deviceDetailViewModel;
    /**
     * Dismissed by the dialog's negative action and after a successful authorization in
     * handleDeviceResponse.
     */
    public DeviceProtocolDialog protocolDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras(getIntent());
        setContentView(R.layout.activity_face_config);
        getTopBarLayout().init(R.drawable.selector_back_icon, -1, R.string.face_intelligent, this);
        initViews();
        initViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visible loading dialog means a request is still running, so the status is not queried
        // a second time.
        if (isLoadingShowing()) {
            return;
        }
        // Loading stays up for at most 40000 ms; the smart status callback closes it sooner.
        showLoadingForDuration(false, false, 40000L);
        queryFaceStatus();
        // Target statistic is only queried when the capability lists that business; with none
        // passed, the channel's task abilities are read for it.
        if (isTargetStatisticSupported()) {
            queryTargetStatistic();
        } else if (capability == null) {
            AlarmConfigRepository.INSTANCE.queryTaskAbility(deviceId, String.valueOf(channelId)).subscribe(data -> {
                // A null payload leaves capability null, so isTargetStatisticSupported stays false
                // and no query follows.
                capability = data.isDataNull() ? null : JsonUtil.fromJsonSanitized(JsonUtil.toJson(data.getData()), SdcCapability.class);
                if (isTargetStatisticSupported()) {
                    queryTargetStatistic();
                }
            });
        }
    }

    /**
     * 读取界面跳转传递的参数
     */
    public final void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        // channel_id falls back to 0 when the extra is absent; every request sends it as a decimal
        // string.
        capability = (SdcCapability) getIntent().getSerializableExtra("capability");
        channelAbility = JsonUtil.fromJsonSanitized(getIntent().getStringExtra("channel_ability"), SmartAbilityResult.class);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getIntExtra("channel_id", 0);
    }

    /**
     * 初始化界面元素
     */
    public final void initViews() {
        faceSnapSwitch = (ImageView) findView(R.id.face_snap_switch);
        maskSwitch = (ImageView) findView(R.id.mask_switch);
        targetStatisticSwitch = (ImageView) findView(R.id.target_statistic_switch);
        faceSnapSwitch.setOnClickListener(this);
        maskSwitch.setOnClickListener(this);
        targetStatisticSwitch.setOnClickListener(this);
        // Each clickable view routes to onClick, which tells them apart by id.
        findViewById(R.id.face_snap_config).setOnClickListener(this);
        findViewById(R.id.mask_config).setOnClickListener(this);
        findViewById(R.id.target_statistic_config).setOnClickListener(this);
    }

    /**
     * 初始化ViewModel
     */
    public final void initViewModel() {
        ViewModelProvider provider = new ViewModelProvider(this, new DeviceDetailViewModelFactory());
        deviceDetailViewModel = provider.get(DeviceDetailViewModel.class);
    }

    /**
     * 初始化人脸状态
     */
    public final void queryFaceStatus() {
        SendCmdInterfaceUtils.getInstance().getSmartStatus(deviceId, String.valueOf(channelId), channelAbility)
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> responseData) {
                        dismissLoading();
                        if (responseData.isSuccess()) {
                            if (isResponseInvalid(responseData)) {
                                ToastUtils.showToastIfNotEmpty(currentActivity, FaceConfigActivity.this.getString(R.string.get_parameter_config_fail));
                                return;
                            }
                            // The status drives which rows are shown; passing true also starts the
                            // per-feature parameter queries.
                            smartStatus = parseSmartStatus(responseData.getData().getResult());
                            updateSwitchesFromStatus(true);
                        } else {
                            FaceConfigActivity.this.showErrorToastIfNeed(responseData);
                        }
                    }
                });
    }

    /**
     * 查询人脸抓拍参数
     */
    public final void queryFaceDetParam() {
        showLoading(false);

        // Builds the request {"method": "face_detection_param_get", "param": {"channel_id": N}};
        // the LinkedHashMap keeps method before param.
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", channelId);
        } catch (JSONException exception) {
            Timber.e(exception);
        }
        AbstractMap<String, Object> cmdMap = new LinkedHashMap<>();
        cmdMap.put("method", "face_detection_param_get");
        cmdMap.put("param", param);
        SendCmdInterfaceUtils.getInstance().sendParamMap(cmdMap, deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> responseData) {
                dismissLoading();
                if (responseData.isSuccess()) {
                    if (isResponseInvalid(responseData)) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, FaceConfigActivity.this.getString(R.string.get_parameter_config_fail));
                    } else {
                        Gson gson = new Gson();
                        // The whole response is kept, not only its result, because
                        // setFaceSnapEnabled later calls getResult on it.
                        FaceDetParamBean bean = gson.fromJson(gson.toJson(responseData.getData()), FaceDetParamBean.class);
                        faceDetParam = bean;
                    }
                } else {
                    FaceConfigActivity.this.showErrorToastIfNeed(responseData);
                }
            }
        });
    }

    /**
     * 查询人脸口罩参数
     */
    public final void queryMaskAlarm() {
        showLoading(false);
        Api.Imp.getFaceMaskAlarmPara(deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<MaskAlarmResp>>() {
            @Override
            public void call(ResponseData<MaskAlarmResp> responseData) {
                dismissLoading();
                if (responseData.isFailed()) {
                    showErrorToastIfNeed(responseData);
                } else {
                    // Without data, maskAlarm stays null and the mask switch keeps its previous
                    // state.
                    if (responseData.isDataNull()) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, FaceConfigActivity.this.getString(R.string.get_parameter_config_fail));
                    } else {
                        maskAlarm = responseData.getData();
                        maskSwitch.setSelected(maskAlarm.isEnable());
                    }
                }
            }
        });
    }

    /**
     * 查询目标统计参数
     */
    public final void queryTargetStatistic() {
        // Cleared first so a stale work mode cannot be used while the new request is running.
        taskList = null;
        Api.Imp.getWorkMode(deviceId, String.valueOf(channelId)).subscribe(new Action1<ResponseData<TaskListBean>>() {
            @Override
            public void call(ResponseData<TaskListBean> responseData) {
                // The row is revealed even when the request fails, so the user can still reach the
                // config screen.
                findViewById(R.id.target_statistic_layout).setVisibility(View.VISIBLE);
                if (responseData.hasError()) {
                    showErrorToastIfNeed(responseData);
                    return;
                }
                // Stored before the emptiness check, so onActivityResult can still compare
                // algorithm modes when no business list came back.
                taskList = responseData.getData();
                if (responseData.isDataNull() || responseData.getData().isBusinessEmpty()) {
                    return;
                }
                BussinessStatus status = responseData.getData().getBusinessStatus();
                // A missing business status counts as disabled.
                targetStatisticSwitch.setSelected(status != null && status.isTargetStatisticEnable());
            }
        });
    }

    /**
     * 判断能力是否支持目标统计业务
     */
    public final boolean isTargetStatisticSupported() {
        if (capability == null) {
            return false;
        }
        return capability.isBusinessStatusSupported("targetStatistic");
    }

    /**
     * 判断数据是否有错误
     */
    public final boolean isResponseInvalid(@NonNull ResponseData<?> responseData) {
        // A reply counts as invalid when it carries no data or its command result reports an
        // error.
        return responseData.isDataNull() || SmartTaskUtils.hasCmdError(responseData);
    }

    /**
     * 解析人脸智能总开关
     */
    public final SmartStatusResult parseSmartStatus(Object data) {
        String json = JsonUtil.toJson(data);
        return JsonUtil.fromJsonSanitized(json, SmartStatusResult.class);
    }

    /**
     * 更新界面开关的状态
     */
    public final void updateSwitchesFromStatus(boolean needInitSwitchStatus) {
        // Entries named "face_attr" reveal the mask row and entries named "face_det" reveal the
        // snapshot row; entries with other names or a null name change nothing.
        if (smartStatus == null || smartStatus.isEmpty()) {
            return;
        }
        for (ChannelIntelligent intelligent : smartStatus.getStatus()) {
            if (intelligent.getName() == null) {
                continue;
            }
            if (intelligent.getName().equals("face_attr")) {
                findViewById(R.id.mask_layout).setVisibility(View.VISIBLE);
                // True only on the first load from queryFaceStatus; sendSmartCommand passes false
                // so a toggle does not refetch parameters.
                if (needInitSwitchStatus) {
                    queryMaskAlarm();
                }
            } else if (intelligent.getName().equals("face_det")) {
                findViewById(R.id.snap_layout).setVisibility(View.VISIBLE);
                // Only the snapshot switch is set from the status; the mask switch gets its state
                // from queryMaskAlarm.
                faceSnapSwitch.setSelected(intelligent.isEnable());
                if (needInitSwitchStatus) {
                    queryFaceDetParam();
                }
            }
        }
    }

    /**
     * 发送命令查询人脸智能总开关
     */
    public final void sendSmartCommand(@NonNull final Action1<Boolean> result) {
        SendCmdInterfaceUtils.getInstance().getSmartStatus(deviceId, String.valueOf(channelId), channelAbility)
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> responseData) {
                // Closes the loading that setFaceSnapEnabled left open, on success and failure
                // alike.
                dismissLoading();
                // The callback gets true only when the status was read and parsed, after the
                // switches were refreshed.
                if (responseData.isSuccess() && !isResponseInvalid(responseData)) {
                    smartStatus = parseSmartStatus(responseData.getData().getResult());
                    updateSwitchesFromStatus(false);
                    result.call(true);
                } else {
                    result.call(false);
                }
            }
        });
    }

    /**
     * 设置人脸抓拍开关状态
     */
    public final void setFaceSnapEnabled(final boolean enable) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // Without the parameters from queryFaceDetParam there is nothing to send, because the set
        // command resends the whole object.
        if (faceDetParam == null) {
            showParamFetchError();
            return;
        }
        dismissLoadingAfter(40000, null);
        // The cached parameter object is edited in place, so it keeps the requested enable value
        // after the call.
        FaceDetParam param = faceDetParam.getResult();
        param.setChannel_id(channelId);
        param.setEnable(enable);
        AbstractMap<String, Object> cmdMap = new LinkedHashMap<>();
        cmdMap.put("method", "face_detection_param_set");
        cmdMap.put("param", param);
        // The reply handler re-reads the status and compares the switch with the requested value.
        SendCmdInterfaceUtils.getInstance().sendParamMap(cmdMap, deviceId, String.valueOf(channelId)).subscribe(new FaceConfigActivity$8(this, enable));
    }

    /**
     * 设置人脸口罩开关状态
     */
    public final void setMaskEnabled(final boolean enable) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        if (maskAlarm == null) {
            showParamFetchError();
            return;
        }
        showLoadingForDuration(false, false, 40000L);
        // The cached alarm is changed before sending; the device then gets this flag together with
        // the stored alarm type and standard mask.
        maskAlarm.setEnable(enable);
        Api.Imp.putFaceMaskAlarmPara(deviceId, channelId, maskAlarm.getEnable(), maskAlarm.getAlarmType(), maskAlarm.getStandardMask())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> responseData) {
                        dismissLoading();
                        if (responseData.isFailed()) {
                            // Since enable was the inverse of the switch state, setting !enable
                            // restores the state shown before the click.
                            maskSwitch.setSelected(!enable);
                            showErrorToastIfNeed(responseData);
                        } else {
                            maskSwitch.setSelected(enable);
                        }
                    }
                });
    }

    /**
     * 打开目标统计配置界面
     */
    public final void openLineStatisticsConfig() {
        Intent intent = new Intent(this, LineStatisticsConfigActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("title", getString(R.string.target_statistic));
        // Request code 0 is the one onActivityResult treats as the line statistics screen.
        startActivityForResult(intent, 0);
    }

    /**
     * 开启时先查询目标统计配置信息，有配置才开启目标统计业务；关闭时直接关闭
     */
    public final void toggleTargetStatistic(final boolean isOpen) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        showLoadingForDuration(false, false, 40000L);
        // Turning the feature off needs no line configuration, so the work mode is switched
        // straight away.
        if (!isOpen) {
            setTargetStatisticMode(false);
            return;
        }
        // Reads the line statistics configuration first; the feature is enabled only when at least
        // one line is already set up.
        SmartTaskUtils.sendSmartTaskCmd(deviceId, channelId, CrowdConfigType.getGetMap(0)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> responseData) {
                if (responseData.hasError()) {
                    dismissLoading();
                    showErrorWithFallback(responseData, getString(R.string.opration_fail));
                    return;
                }

                LineStatisticsResult result = null;
                if (!responseData.isDataNull() && !responseData.getData().isResultNull()) {
                    LineStatisticsBean bean = JsonUtil.fromJsonSanitized(JsonUtil.toJson(responseData.getData()), LineStatisticsBean.class);
                    if (bean != null) {
                        result = bean.getResult();
                    }
                }
                // Example: a result with no lines skips enabling, and the dialog's retry action
                // opens the line configuration screen instead.
                if (result != null && !result.isLinesEmpty()) {
                    setTargetStatisticMode(true);
                } else {
                    dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                        @Override
                        public void onRetry() {
                            openLineStatisticsConfig();
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置或关闭目标统计业务
     */
    public final void setTargetStatisticMode(final boolean isOpen) {
        // The same work mode request both opens and closes the target_statistic business,
        // depending on isOpen.
        Api.Imp.setSdcWorkMode(deviceId, String.valueOf(channelId), new SdcWorkModeConfig("target_statistic", isOpen)).subscribe(new Action1<ResponseData<Object>>() {
            @Override
            public void call(ResponseData<Object> responseData) {
                dismissLoading();
                if (responseData.isSuccess()) {
                    targetStatisticSwitch.setSelected(isOpen);
                    // Even after a successful change, the user is told when the reply indicates a
                    // device reboot is pending.
                    if (SmartTaskUtils.isRebootPending(responseData)) {
                        ToastUtils.showToastIfNotEmpty(currentActivity, FaceConfigActivity.this.getString(R.string.wait_for_device_reboot));
                    }
                } else {
                    showErrorToastIfNeed(responseData);
                }
            }
        });
    }

    /**
     * 打开人脸口罩配置界面
     */
    public final void openFaceMaskConfig() {
        Intent intent = new Intent(this, FaceMaskConfigActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        startActivity(intent);
    }

    /**
     * 打开人脸抓拍配置界面
     */
    public final void openFaceDetectionConfig() {
        Intent intent = new Intent(this, FaceDetectionConfigActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("title", getString(R.string.face_snap));
        startActivity(intent);
    }

    /**
     * 获取能力上报通道开启授权的通道信息列表
     */
    public final List<String> getAbilityAuthChannels() {
        List<String> list = new ArrayList<>();
        // "-1" is always the first entry, even when the device has no channels.
        list.add("-1");
        List<Channel> channels = AppDatabase.getInstance().channelDao().getByParentDeviceId(deviceId);
        if (channels == null || channels.size() == 0) {
            return list;
        }
        for (Channel channel : channels) {
            // Example: channels "3" with ability "abilityauth,x" and "4" with ability "y" give
            // ["-1", "3"].
            if (channel.getChannelAbility() != null && channel.getChannelAbility().contains("abilityauth")) {
                list.add(channel.getChannelId());
            }
        }
        return list;
    }

    /**
     * 同意协议后开启通道能力授权
     */
    public final void confirmProtocol() {
        showLoading(false);
        List<String> channelIds = getAbilityAuthChannels();
        // The outcome is passed to handleDeviceResponse, which closes loading and, on success, the
        // protocol dialog.
        deviceDetailViewModel.setTargetsAuth(deviceId, "OPENED", channelIds).subscribe(data -> handleDeviceResponse(data));
    }

    /**
     * 显示未获取到参数的失败Toast
     */
    public final void showParamFetchError() {
        // Joins the two messages with a comma into one toast.
        ToastUtils.showToastIfNotEmpty(currentActivity, StringUtils.format("%s,%s", getString(R.string.not_get_params), getString(R.string.opration_fail)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Only results from the line statistics screen are handled, and only once a work mode has
        // been read.
        if (requestCode == 0) {
            if (taskList == null) {
                return;
            }
            boolean isOpen = true;
            if (data != null) {
                // When no result intent comes back the feature is assumed on, matching the extra's
                // default of true.
                isOpen = data.getBooleanExtra("alarm_is_open", true);
            }
            // The mode is applied only when the current algorithm mode is not the face intelligent
            // one. Example: the screen returns alarm_is_open false under another mode, so
            // setTargetStatisticMode(false) runs.
            boolean isFaceIntelligentMode = AlgMode.getEnabledAlgMode("faceIntelligent") == taskList.getAlgMode();
            if (!isFaceIntelligentMode) {
                setTargetStatisticMode(isOpen);
            }
        }
    }

    static {
        // Runs once at class load so clickJoinPoint exists before the first click.
        createPointcuts();
    }

    public static final void onClick_aroundBody0(FaceConfigActivity this$0, View v, JoinPoint joinPoint) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                this$0.finish();
                break;
            case R.id.face_snap_config:
                this$0.openFaceDetectionConfig();
                break;
            case R.id.face_snap_switch:
                // Each switch asks for the inverse of its current selection; the switch is changed
                // only later from the reply.
                this$0.setFaceSnapEnabled(!this$0.faceSnapSwitch.isSelected());
                break;
            case R.id.mask_config:
                this$0.openFaceMaskConfig();
                break;
            case R.id.mask_switch:
                this$0.setMaskEnabled(!this$0.maskSwitch.isSelected());
                break;
            case R.id.target_statistic_config:
                this$0.openLineStatisticsConfig();
                break;
            case R.id.target_statistic_switch:
                this$0.toggleTargetStatistic(!this$0.targetStatisticSwitch.isSelected());
                break;
        }
    }

    /**
     * 防重复点击处理，未被判定为快速重复点击时才执行点击逻辑
     */
    public static final void onClick_aroundBody1$advice(FaceConfigActivity this$0, View v,
                                                         JoinPoint joinPoint, SingleClickAspect aspectOf,
                                                         ProceedingJoinPoint ajc$aroundClickAnnotation) {
        Object[] args = ajc$aroundClickAnnotation.getArgs();
        android.view.View view = null;
        // The first View among the arguments is the one checked for repeat clicks; with no View,
        // the click is dropped.
        for (Object arg : args) {
            if (arg instanceof android.view.View) {
                view = (android.view.View) arg;
                break;
            }
        }
        if (view == null) {
            return;
        }
        java.lang.reflect.Method method = ((org.aspectj.lang.reflect.MethodSignature) ajc$aroundClickAnnotation.getSignature()).getMethod();
        // Clicks closer together than 1000 ms count as repeats unless @SingleClick sets another
        // interval.
        long minClickInterval = 1000L;
        Class<?> scope = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick clickAnnotation = method.getAnnotation(SingleClick.class);
            if (clickAnnotation != null) {
                minClickInterval = clickAnnotation.value();
                // When forwarding is allowed, the declaring class is passed as the scope of the
                // repeat check.
                if (clickAnnotation.isForwardAllowed()) {
                    scope = method.getDeclaringClass();
                }
            }
        }
        // @IgnoreClick skips throttling, and a null method also falls through to running the
        // click.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(view, minClickInterval, scope)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody0(this$0, v, ajc$aroundClickAnnotation);
            } catch (Throwable throwable) {
                // Any exception thrown by the handler is rethrown unchecked, carrying its full
                // stack trace text.
                throw new IllegalStateException(android.util.Log.getStackTraceString(throwable));
            }
        }
    }

    public static void createPointcuts() {
        Factory factory =
                new Factory("FaceConfigActivity.java", FaceConfigActivity.class);
        // The signature describes the public method void onClick(View v) of this class.
        clickJoinPoint =
                factory.makeSJP(
                        "method-execution",
                        factory.makeMethodSig(
                                "1",
                                "onClick",
                                "com.huawei.holosens.ui.devices.smarttask.face.FaceConfigActivity",
                                "android.view.View",
                                "v",
                                "",
                                "void"),
                        153);
    }

    @Override
    public void onClick(View v) {
        // A new join point is built for each click, with this activity as both caller and target
        // and v as the only argument.
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    private void handleDeviceResponse(final ResponseData response) {
        // On success the face snapshot configuration screen opens right after the dialog closes.
        if (response.getCode() == ResponseData.SUCCESS_CODE) {
            protocolDialog.dismiss();
            openFaceDetectionConfig();
        } else {
            // Known IVM error codes have their own messages; otherwise the message is looked up by
            // the general response code.
            if (ErrorUtil.INSTANCE.isKnownErrorCode(response.getErrorCode())) {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getIvmErrorMessage(response.getErrorCode()));
            } else {
                ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
            }
        }
        // Loading closes on both paths, after any toast.
        dismissLoading();
    }

    /**
     * 供人脸抓拍开关回调获取当前界面
     */
    public static Activity getCurrentActivity(FaceConfigActivity activity) {
        // Lets FaceConfigActivity$8 reach the screen that shows its failure toast.
        return activity.currentActivity;
    }

    /**
     * 供人脸抓拍状态校验回调获取当前界面
     */
    public static Activity getHostActivity(FaceConfigActivity activity) {
        // Lets FaceConfigActivity$8$1 reach the screen that shows its mismatch toast.
        return activity.currentActivity;
    }
}
