/*
 * Builds a page that lists the alarm types a camera channel supports, so the user can pick one and
 * open the voice or light alarm settings for it. Two requests start at once: SDC capability, and a
 * device command whose result becomes the JSON string `ability`. Once that command succeeds, a
 * third request fetches the device ability. Three loaded flags hold the option groups back until
 * all three have answered. When cloud ability allows algorithm management, a second list of
 * third-party algorithms is filled from the channel list. That list is polled every five seconds
 * while the channel is busy. A tapped algorithm opens settings only if the device reports the
 * alarm action that matches the page mode.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeEnum;
import com.huawei.holosens.ui.devices.alarmvoice.util.AlarmVoiceUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.DeviceAbility;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.AlarmConfigViewModelFactory;
import com.huawei.holosens.ui.devices.smarttask.data.ability.CloudAbility;
import com.huawei.holosens.ui.devices.smarttask.data.model.template.SdcCapability;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlarmActionBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.AlarmActions;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.RefreshAlgoInfoResp;
import com.huawei.holosens.ui.devices.smarttask.thirdalgo.adapter.ThirdAlgoAdapter;
import com.huawei.holosens.ui.devices.smarttask.view.ThirdAlgoStatusView;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class AlarmVoiceLightListActivity extends BaseActivity {
    private ThirdAlgoStatusView thirdAlgoStatusView;
    private ThirdAlgoAdapter thirdAlgoAdapter;

    /**
     * Active algorithms of the current channel, set by the channel list observer and read by
     * position when a row of the adapter is clicked.
     */
    private ArrayList<Algorithm> algorithmList;
    private Algorithm selectedAlgorithm;
    private LinearLayout loadingLayout;
    private NestedScrollView contentScrollView;
    private AlarmVoiceViewModel alarmVoiceViewModel;
    private AlarmConfigViewModel alarmConfigViewModel;
    private DeviceDetailViewModel deviceDetailViewModel;
    private Channel channel;
    /**
     * Starts empty so the substring checks in the ability observer and updateVisibleOptions can
     * run before any command result has arrived.
     */
    private String ability = "";
    private String deviceId;
    private String deviceModel;
    private String deviceFirmware;
    private int channelId;
    private CloudAbility cloudAbility;
    private SdcCapability sdcCapability;
    /**
     * The three flags are reset in loadData and each set by its own observer; refreshUiIfAllLoaded
     * needs all three to be true.
     */
    private boolean abilityLoaded;
    private boolean capabilityLoaded;
    private boolean cmdResultLoaded;
    private String parentDeviceType;
    private String deviceType;
    private boolean isAlarmVoiceSet;
    /**
     * Maps an option view id to the alarm type it opens, so onClick can serve every option row
     * with one lookup.
     */
    private Map<Integer, AlarmTypeEnum> alarmTypeMap;
    /**
     * Alarm types collected from ability checks in both observeDeviceAbility and
     * updateVisibleOptions, then passed in full to the settings page as "alarm_type"; entries are
     * only ever appended here.
     */
    private final ArrayList<AlarmTypeEnum> alarmTypes = new ArrayList<>();

    private OptionItemView perimeterCrossLineItem;
    private OptionItemView intrusionItem;
    private OptionItemView regionalInItem;
    private OptionItemView regionalLeaveItem;
    private OptionItemView fastMovingItem;
    private OptionItemView loiteringItem;
    private OptionItemView leftoverItemsItem;
    private OptionItemView itemRemovalItem;
    private OptionItemView batteryVehicleItem;
    private OptionItemView faceAttrItem;
    private OptionItemView targetStatisticItem;
    private OptionItemView crowdRegionItem;
    private OptionItemView crowdQueueItem;
    private OptionItemView crowdLeaveItem;
    private OptionItemView electricBikeItem;
    private OptionItemView carDetectionItem;
    private RecyclerView thirdAlgoRecyclerView;

    /**
     * 启动报警语音/灯光列表页面
     *
     * @param context 上下文
     * @param bundle  页面参数
     */
    public static void startAlarmVoiceLightList(Context context, Bundle bundle) {
        // Only these eight keys are copied from the bundle. A missing int channel_id becomes 0,
        // and a missing is_alarm_voice_set becomes false.
        Intent intent = new Intent(context, AlarmVoiceLightListActivity.class);
        intent.putExtra("device_model", bundle.getString("device_model"));
        intent.putExtra("DEVICE_FIRMWARE", bundle.getString("DEVICE_FIRMWARE"));
        intent.putExtra("nick_name", bundle.getString("nick_name"));
        intent.putExtra("parent_device_type", bundle.getString("parent_device_type"));
        intent.putExtra("device_id", bundle.getString("device_id"));
        intent.putExtra("channel_id", bundle.getInt("channel_id", 0));
        intent.putExtra("device_type", bundle.getString("device_type"));
        intent.putExtra("is_alarm_voice_set", bundle.getBoolean("is_alarm_voice_set"));
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the title bar is set up, because the title text depends on
        // isAlarmVoiceSet.
        readIntentExtras();
        setContentView(R.layout.activity_dev_defence_ability);

        setupTitleBar();
        bindViews();
        initAlarmTypeMap();
        bindClickListeners();
        // Must run before loadData, which calls methods on the view models created here.
        initViewModels();
        // Shows the loading layout and starts the SDC capability and device command requests.
        loadData();
    }

    /**
     * 读取 Activity 入参
     */
    private void readIntentExtras() {
        deviceId = getIntent().getStringExtra("device_id");
        deviceModel = getIntent().getStringExtra("device_model");
        deviceFirmware = getIntent().getStringExtra("DEVICE_FIRMWARE");
        channelId = getIntent().getIntExtra("channel_id", 0);
        parentDeviceType = getIntent().getStringExtra("parent_device_type");
        deviceType = getIntent().getStringExtra("device_type");
        isAlarmVoiceSet = getIntent().getBooleanExtra("is_alarm_voice_set", false);
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        // The same page serves both modes: voice set when true, light set when false. The flag
        // also decides which alarm action name counts as a match later.
        if (isAlarmVoiceSet) {
            getTopBarLayout().setTitleBar(R.drawable.selector_back_icon, -1, R.string.voice_set,
                    this);
        } else {
            getTopBarLayout().setTitleBar(R.drawable.selector_back_icon, -1, R.string.light_set,
                    this);
        }
    }

    /**
     * 绑定视图控件引用
     */
    private void bindViews() {
        thirdAlgoStatusView = findViewById(R.id.sw_third_algo_switch);
        loadingLayout = findViewById(R.id.ll_loading);
        contentScrollView = findViewById(R.id.nsv);
        perimeterCrossLineItem = findViewById(R.id.oiv_perimeter_yuexianjiance);
        intrusionItem = findViewById(R.id.oiv_perimeter_quyuruqin);
        regionalInItem = findViewById(R.id.oiv_perimeter_quyujinru);
        regionalLeaveItem = findViewById(R.id.oiv_perimeter_quyulikai);
        fastMovingItem = findViewById(R.id.oiv_perimeter_kuaisuyidong);
        loiteringItem = findViewById(R.id.oiv_perimeter_paihuaijiance);
        leftoverItemsItem = findViewById(R.id.oiv_perimeter_leftover_items);
        itemRemovalItem = findViewById(R.id.oiv_perimeter_item_removal);
        batteryVehicleItem = findViewById(R.id.oiv_perimeter_battery_vehicle_detection);
        faceAttrItem = findViewById(R.id.oiv_face_attr);
        targetStatisticItem = findViewById(R.id.oiv_target_statistic);
        crowdRegionItem = findViewById(R.id.oiv_crowd_region);
        crowdQueueItem = findViewById(R.id.oiv_crowd_queue);
        crowdLeaveItem = findViewById(R.id.oiv_crowd_leave);
        electricBikeItem = findViewById(R.id.oiv_electric_bike_detection);
        carDetectionItem = findViewById(R.id.oiv_car_detection);
        thirdAlgoRecyclerView = findViewById(R.id.rv_third_algo);
        thirdAlgoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        thirdAlgoAdapter = new ThirdAlgoAdapter(R.layout.item_third_algo);
        thirdAlgoAdapter.setArrowMode(true);
        thirdAlgoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view,
                    int position) {
                // Position indexes algorithmList, which is the same list handed to the adapter by
                // setList in the channel list observer.
                selectedAlgorithm = algorithmList.get(position);
                // An algorithm with no Chinese name cannot be configured; getOtherThirdAlgorithms
                // skips such entries for the same reason.
                if (TextUtils.isEmpty(selectedAlgorithm.getAlgorithmNameCn())) {
                    ToastUtils.showToastRes(currentActivity,
                            R.string.algo_cannot_be_configured);
                    return;
                }
                // A stopped algorithm must be started before it can be configured, so no request
                // is sent.
                if (selectedAlgorithm.isStop()) {
                    ToastUtils.showToastRes(currentActivity,
                            R.string.open_algo_before_config);
                    return;
                }

                // The dialog stays up until the alarm actions observer dismisses it; that observer
                // also decides whether the settings page opens.
                showLoadingDialog(false);
                alarmVoiceViewModel.fetchAlarmActions(deviceId, String.valueOf(channelId));
            }
        });
        thirdAlgoRecyclerView.setAdapter(thirdAlgoAdapter);
    }

    /**
     * 初始化报警类型映射
     */
    private void initAlarmTypeMap() {
        // Anonymous HashMap subclass filled by an instance initializer; the serialVersionUID is
        // there because HashMap is Serializable.
        alarmTypeMap = new HashMap<Integer, AlarmTypeEnum>() {
            private static final long serialVersionUID = -2962395588541395904L;

            {
                put(R.id.oiv_perimeter_yuexianjiance, AlarmTypeEnum.CROSS_LINE_DETECTION);
                put(R.id.oiv_perimeter_quyuruqin, AlarmTypeEnum.INTRUSION_DETECTION);
                put(R.id.oiv_perimeter_quyujinru, AlarmTypeEnum.REGIONAL_IN);
                put(R.id.oiv_perimeter_quyulikai, AlarmTypeEnum.REGIONAL_LEAVE);
                put(R.id.oiv_perimeter_kuaisuyidong, AlarmTypeEnum.FAST_MOVING);
                put(R.id.oiv_perimeter_paihuaijiance, AlarmTypeEnum.LOITERING_DETECTION);
                put(R.id.oiv_face_attr, AlarmTypeEnum.FACE_MASK_DETECTION);
                put(R.id.oiv_target_statistic, AlarmTypeEnum.TARGET_STATISTIC);
                // oiv_crowd_line has no field; its click listener is attached in
                // updateVisibleOptions only when the ability contains "crowd_line".
                put(R.id.oiv_crowd_line, AlarmTypeEnum.LINE_CROSSING_STATISTICS);
                put(R.id.oiv_crowd_region,
                        AlarmTypeEnum.REGIONAL_POPULATION_STATISTICS);
                put(R.id.oiv_crowd_queue, AlarmTypeEnum.QUEUE_LENGTH);
                put(R.id.oiv_perimeter_leftover_items, AlarmTypeEnum.ITEMS_LEFT);
                put(R.id.oiv_perimeter_item_removal, AlarmTypeEnum.ITEMS_REMOVED);
                // The two electric bike rows map to different types: the perimeter row gives
                // ELECTRIC_BICYCLE_DETECTION, while oiv_electric_bike_detection gives
                // LIFT_ELECTRIC_ALARM.
                put(R.id.oiv_perimeter_battery_vehicle_detection,
                        AlarmTypeEnum.ELECTRIC_BICYCLE_DETECTION);
                put(R.id.oiv_electric_bike_detection,
                        AlarmTypeEnum.LIFT_ELECTRIC_ALARM);
                put(R.id.oiv_crowd_leave,
                        AlarmTypeEnum.LEAVE_STATION_DETECTION);
                put(R.id.oiv_car_detection, AlarmTypeEnum.CAR_DETECTION);
            }
        };
    }

    /**
     * 绑定点击事件监听器
     */
    private void bindClickListeners() {
        perimeterCrossLineItem.setOnClickListener(this);
        intrusionItem.setOnClickListener(this);
        regionalInItem.setOnClickListener(this);
        regionalLeaveItem.setOnClickListener(this);
        fastMovingItem.setOnClickListener(this);
        loiteringItem.setOnClickListener(this);
        faceAttrItem.setOnClickListener(this);
        targetStatisticItem.setOnClickListener(this);
        crowdRegionItem.setOnClickListener(this);
        crowdQueueItem.setOnClickListener(this);
        leftoverItemsItem.setOnClickListener(this);
        itemRemovalItem.setOnClickListener(this);
        batteryVehicleItem.setOnClickListener(this);
        electricBikeItem.setOnClickListener(this);
        crowdLeaveItem.setOnClickListener(this);
        carDetectionItem.setOnClickListener(this);
        // Retry repeats the algorithm refresh; a success then reloads the channel list through the
        // refresh observer.
        thirdAlgoStatusView.setRetryListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                alarmConfigViewModel.loadRefreshAlgoInfo(deviceId,
                        String.valueOf(channelId));
            }
        });
    }

    /**
     * 初始化 ViewModel 和观察者
     */
    private void initViewModels() {
        // Must run before observeDeviceAbility, because it is what creates deviceDetailViewModel.
        observeConfigViewModels();
        observeDeviceAbility();

        alarmVoiceViewModel =
                new ViewModelProvider(this, new AlarmVoiceViewModelFactory()).get(
                        AlarmVoiceViewModel.class);

        alarmVoiceViewModel.getAlarmActionsResult()
                .observe(this, new Observer<ResponseData<AlarmActions>>() {
                    @Override
                    public void onChanged(ResponseData<AlarmActions> response) {

                        // The response is handled inside the onRetry callback of the listener
                        // passed to dismissLoadingWithListener, not directly in onChanged.
                        dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                            @Override
                            public void onRetry() {
                                // A failed request shows only its error toast and skips the
                                // "cannot configure" toast below.
                                if (response.isFailed()) {
                                    showErrorToastIfNeed(response);
                                    return;
                                }

                                // Stops at the first matching action. Example: in light mode with
                                // actions [audios, twinkle], the second one matches and the
                                // settings page opens.
                                if (isActionsResponseUsable(response)) {
                                    for (AlarmActionBean alarmActionBean : response.getData()
                                            .getAlarmAction()) {
                                        if (hasMatchingAlarmAction(alarmActionBean)) {
                                            openThirdAlgoSettings();
                                            return;
                                        }
                                    }
                                }
                                // Reached when the data or action list is empty or no action
                                // matches the mode.
                                ToastUtils.showToastRes(currentActivity,
                                        R.string.algo_can_not_config_this);
                            }
                        });
                    }
                });
    }

    /**
     * 判断告警动作响应是否可用
     *
     * @param response 告警动作响应
     * @return true 表示可用，false 表示不可用
     */
    private boolean isActionsResponseUsable(ResponseData<AlarmActions> response) {
        // True only when data is present and its alarm action list has at least one entry.
        return response.isDataNotNull() && !ArrayUtil.isCollectionEmpty(
                response.getData().getAlarmAction());
    }

    /**
     * 判断当前告警动作是否匹配当前报警语音开关状态
     *
     * @param alarmActionBean 告警动作
     * @return true 表示匹配，false 表示不匹配
     */
    private boolean hasMatchingAlarmAction(AlarmActionBean alarmActionBean) {
        // Voice mode requires an action named "audios"; light mode requires "twinkle". Each mode
        // ignores the other's name.
        return (isAlarmVoiceSet && alarmActionBean.getName().equals("audios")) || (
                !isAlarmVoiceSet && alarmActionBean.getName().equals("twinkle"));
    }

    /**
     * 初始化配置相关 ViewModel
     */
    private void observeConfigViewModels() {
        alarmConfigViewModel = new ViewModelProvider(this,
                new AlarmConfigViewModelFactory()).get(AlarmConfigViewModel.class);

        alarmConfigViewModel.getSdcCapabilityLiveData()
                .observe(this, new Observer<ResponseData<SdcCapability>>() {
            @Override
            public void onChanged(ResponseData<SdcCapability> data) {
                // On failure sdcCapability stays null, which later hides the target statistic row,
                // but the flag is still set so loading does not stall.
                if (data.isSuccess() && !data.isDataNull()) {
                    sdcCapability = data.getData();
                }
                capabilityLoaded = true;
                refreshUiIfAllLoaded();
            }
        });

        alarmConfigViewModel.getChannelListLiveData()
                .observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> data) {
                // Unsuccessful responses are ignored, leaving the list and status view as they
                // were.
                if (data.isSuccess()) {
                    List<Channel> channels = data.getData().getChannels();
                    // Looks up the page's channel by its id as a string; if no channel matches,
                    // the status view is not changed.
                    channel = AlarmVoiceUtil.findChannelById(channels,
                            String.valueOf(channelId));
                    if (channel == null) {
                        return;
                    }
                    // A failed update takes precedence over the busy check.
                    if (channel.isUpdateFailed()) {
                        thirdAlgoStatusView.showRefreshFailed();
                        return;
                    }
                    if (channel.canNotOperate()) {
                        thirdAlgoStatusView.showRefreshing();
                        // Message 0 makes onHandler reload the channel list. While the channel
                        // stays busy, each reload schedules the next one, so it polls every 5 s.
                        commonHandler.sendEmptyMessageDelayed(0, 5 * 1000);
                        return;
                    }
                    thirdAlgoStatusView.hideAll();

                    // Only the algorithms AlarmVoiceUtil treats as active reach the adapter and
                    // algorithmList.
                    algorithmList = AlarmVoiceUtil.filterActiveAlgorithms(
                            channel.getAlgorithmList());
                    thirdAlgoAdapter.setList(algorithmList);
                }
            }
        });

        alarmConfigViewModel.getRefreshAlgoInfoLiveData()
                .observe(this, new Observer<ResponseData<RefreshAlgoInfoResp>>() {
                    @Override
                    public void onChanged(ResponseData<RefreshAlgoInfoResp> data) {
                        // Any fail count other than 0 counts as failure, even when the request
                        // itself succeeded.
                        if (data.isSuccess() && data.isDataNotNull()&&data.getData()
                                .getFailNum() == 0) {
                            alarmConfigViewModel.loadChannelList(deviceId);
                        } else {
                            // When the first device carries a result, its code replaces the
                            // response error code, so showErrorToastIfNeed can show the
                            // device-level error.
                            if (data.isDataNotNull() && !ArrayUtil.isCollectionEmpty(
                                    data.getData().getDevices()) && data.getData()
                                    .getDevices().get(0).getResult() != null) {
                                data.setErrorCode(data.getData().getDevices().get(0).
                                        getResult().getCode());
                            }
                            showErrorToastIfNeed(data);
                            thirdAlgoStatusView.showRefreshFailed();
                        }
                    }
                });
        // Created here rather than in initViewModels so observeDeviceAbility, called next, can
        // observe it.
        deviceDetailViewModel = new ViewModelProvider(this,
                new DeviceDetailViewModelFactory()).get(DeviceDetailViewModel.class);
        deviceDetailViewModel.getDeviceCmdResult().observe(this,
                new Observer<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onChanged(ResponseData<CmdResult<Object>> data) {
                        // Set before branching, but refreshUiIfAllLoaded is not called here; the
                        // ability observer does that after loadAbility answers.
                        cmdResultLoaded = true;
                        // In every branch except the one that calls loadAbility, abilityLoaded
                        // stays false, so updateVisibleOptions never runs and showContent reveals
                        // the layout as it was inflated.
                        if (data.isFailed()) {
                            showContent();
                            showErrorToastIfNeed(data);
                        } else {
                            if (data.isDataNull()) {
                                Timber.e("data is null");
                                showContent();
                                return;
                            }
                            if (data.getData().getResult() != null) {
                                // The whole result is stored as JSON text; later checks only test
                                // whether keys such as "perimeter" or "crowd_queue" occur in it as
                                // substrings.
                                ability =
                                        new Gson().toJson(data.getData().getResult());
                                // Fetching the device ability depends on this command succeeding,
                                // which chains the third loaded flag after the second.
                                deviceDetailViewModel.loadAbility(deviceType, deviceModel,
                                        deviceFirmware);
                            } else if (DevErrorUtil.INSTANCE.hasErrorCode(
                                    data.getData().getCode())) {
                                showContent();
                                ToastUtils.showToastIfNotEmpty(currentActivity,
                                        DevErrorUtil.INSTANCE.getErrorMessage(
                                                data.getData().getCode()));
                            } else {
                                Timber.e("unknown error %s", data.getData().getCode());
                                showContent();
                                ToastUtils.showToastRes(currentActivity,
                                        R.string.unknown_error);
                            }
                        }
                    }
                });
    }

    /**
     * 观察设备能力
     */
    private void observeDeviceAbility() {
        deviceDetailViewModel.getAbility().observe(this, new Observer<ResponseData<DeviceAbility>>() {
            @Override
            public void onChanged(ResponseData<DeviceAbility> data) {
                // refreshUiIfAllLoaded runs before this response is parsed, so if capability has
                // already arrived, updateVisibleOptions runs before cloudAbility is set.
                abilityLoaded = true;
                refreshUiIfAllLoaded();
                // Failure, null data and an empty ability list all leave cloudAbility null, so the
                // third-party, car and lift-electric rows keep their inflated visibility.
                if (data.isFailed()) {
                    showErrorToastIfNeed(data);
                } else {
                    if (data.isDataNull()) {
                        Timber.e("data is null");
                        return;
                    }
                    List list = data.getData().getAbilities();
                    if (ArrayUtil.isCollectionEmpty(list)) {
                        return;
                    }
                    // Only the first converted ability bean is used, cast to CloudAbility.
                    cloudAbility = (CloudAbility) CloudAbility.fromAbilityBeans(list).get(0);
                    // The third-party algorithm section appears only in a non-Holosens app build
                    // with algorithm management. Its status view shows refreshing until the
                    // refresh observer answers.
                    if (AppUtils.isNotHolosensApp() && cloudAbility != null
                            && cloudAbility.isAlgorithmManagement()) {
                        findViewById(R.id.layout_third_algo).setVisibility(View.VISIBLE);
                        thirdAlgoStatusView.showRefreshing();
                        alarmConfigViewModel.loadRefreshAlgoInfo(deviceId,
                                String.valueOf(channelId));
                    } else {
                        findViewById(R.id.layout_third_algo).setVisibility(View.GONE);
                    }
                    // These types may be added before updateVisibleOptions runs; its perimeter
                    // branch does not add or remove these three types.
                    if (cloudAbility != null && cloudAbility.isBehParkingDetection()) {
                        findViewById(R.id.oiv_car_detection).setVisibility(View.VISIBLE);
                        alarmTypes.add(AlarmTypeEnum.CAR_DETECTION);
                    }
                    // Only one electric type is added at most. The lift alarm wins, and the
                    // perimeter battery vehicle row is checked only when the lift ability is
                    // absent.
                    if (cloudAbility != null
                            && cloudAbility.isElectroMobileInvadeElevator()) {
                        findViewById(R.id.layout_general_intelligence).setVisibility(View.VISIBLE);
                        electricBikeItem.setVisibility(View.VISIBLE);
                        alarmTypes.add(AlarmTypeEnum.LIFT_ELECTRIC_ALARM);
                    } else if (ability.contains("perimeter_electric_bicycle")) {
                        batteryVehicleItem.setVisibility(View.VISIBLE);
                        alarmTypes.add(AlarmTypeEnum.ELECTRIC_BICYCLE_DETECTION);
                    }
                }
            }
        });
    }

    /**
     * 跳转到报警语音/灯光设置页面
     *
     * @param title              标题，用于页面显示
     * @param alarmTypeEnum      当前报警类型
     */
    public void openAlarmVoiceSettings(String title,
                                       AlarmTypeEnum alarmTypeEnum) {
        // A null type comes from a view id that has no entry in alarmTypeMap, and the click then
        // does nothing.
        if (alarmTypeEnum == null) {
            return;
        }
        Bundle bundle = buildSettingsArgs(false, title, alarmTypeEnum);
        // The bundle carries alarmTypes as collected so far, plus the chosen type.
        AlarmVoiceLightActivity.startAlarmVoiceLight(AlarmVoiceLightListActivity.this,
                bundle);
    }

    /**
     * 跳转到第三方算法设置页面
     */
    private void openThirdAlgoSettings() {
        // The title is the algorithm's available name, and no alarm type enum is passed;
        // buildSettingsArgs uses the algorithm name instead.
        Bundle bundle =
                buildSettingsArgs(true, selectedAlgorithm.getAlgoAvailableName(), null);
        AlarmVoiceLightActivity.startAlarmVoiceLight(currentActivity, bundle);
    }

    /**
     * 获取当前类型的其他第三方算法
     *
     * @return 其他第三方算法列表
     */
    private ArrayList<Algorithm> getOtherThirdAlgorithms() {
        ArrayList<Algorithm> algorithms = new ArrayList<>();
        // Keeps every algorithm with a Chinese name except the selected one. Example: for [A, B
        // with empty name, C] and A selected, the result is [C].
        for (int i = 0; i < algorithmList.size(); i++) {
            if (!TextUtils.isEmpty(algorithmList.get(i).getAlgorithmNameCn())
                    && !algorithmList.get(i).getAlgorithmName()
                    .equals(selectedAlgorithm.getAlgorithmName())) {
                algorithms.add(algorithmList.get(i));
            }
        }
        return algorithms;
    }

    /**
     * 构建报警语音/灯光设置页面参数
     *
     * @param isThirdAlgorithm 是否为第三方算法设置
     * @param title            页面标题
     * @param alarmTypeEnum    当前报警类型
     * @return 页面参数
     */
    private Bundle buildSettingsArgs(boolean isThirdAlgorithm, String title,
                                     AlarmTypeEnum alarmTypeEnum) {
        Bundle bundle = new Bundle();
        // parent_device_type, device_id, channel_id and is_alarm_voice_set are read again from the
        // intent; they hold the same values readIntentExtras stored in fields.
        bundle.putString("parent_device_type",
                getIntent().getStringExtra("parent_device_type"));
        bundle.putString("title", title);
        // Holds a String algorithm name for third-party algorithms or an AlarmTypeEnum otherwise;
        // both are Serializable, so one key carries either.
        bundle.putSerializable("dev_defence_type",
                isThirdAlgorithm ? selectedAlgorithm.getAlgorithmName() : alarmTypeEnum);
        bundle.putString("device_id", getIntent().getStringExtra("device_id"));
        bundle.putBoolean("is_third_algorithm", isThirdAlgorithm);
        // Only third-party settings receive the list of other algorithms that the settings can
        // also be applied to.
        if (isThirdAlgorithm) {
            bundle.putParcelableArrayList("apply_to_other_third_algorithm",
                    getOtherThirdAlgorithms());
        }
        bundle.putInt("channel_id", getIntent().getIntExtra("channel_id", 0));
        bundle.putSerializable("alarm_type", alarmTypes);
        bundle.putBoolean("is_alarm_voice_set", getIntent().getBooleanExtra("is_alarm_voice_set", false));
        return bundle;
    }

    @Override
    public void onHandler(int msg, int arg1, int arg2, Object obj) {
        // Message 0 is the channel poll scheduled by the channel list observer and onResume.
        if (msg == 0) {
            alarmConfigViewModel.loadChannelList(deviceId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the channel poll while the page is not visible. The poll is restarted on resume
        // if the channel was still busy.
        commonHandler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The poll is re-armed only for a channel already known to be busy. removeMessages first
        // leaves exactly one pending message.
        if (channel != null && channel.canNotOperate()) {
            commonHandler.removeMessages(0);
            commonHandler.sendEmptyMessageDelayed(0, 5 * 1000);
        }
    }

    /**
     * 显示加载状态
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        contentScrollView.setVisibility(View.GONE);
    }

    /**
     * 显示页面内容
     */
    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        contentScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载页面数据
     */
    private void loadData() {
        showLoading();
        // Clearing the flags first makes refreshUiIfAllLoaded wait for fresh answers from this
        // round.
        abilityLoaded = false;
        capabilityLoaded = false;
        cmdResultLoaded = false;
        // These two requests run in parallel. The ability request starts only after the command
        // result arrives.
        alarmConfigViewModel.loadSdcCapability(deviceId, String.valueOf(channelId));
        deviceDetailViewModel.sendDeviceCommand(deviceId, String.valueOf(channelId));
    }

    /**
     * 当能力、SDC 能力与设备命令结果都返回后刷新页面
     */
    private void refreshUiIfAllLoaded() {
        // Called from the capability and ability observers. Whichever of them answers last, with
        // the command result already in, triggers the update.
        if (abilityLoaded && capabilityLoaded && cmdResultLoaded) {
            updateVisibleOptions();
            showContent();
        }
    }

    /**
     * 显示选项组与选项
     */
    private void updateVisibleOptions() {
        // Guards the substring checks below against a null ability value.
        if (ability == null) {
            ability = "";
        }

        Timber.d("Ability is %s", ability);
        // A plain substring test, so an ability with only "perimeter_electric_bicycle" also
        // matches here and shows the perimeter group.
        if (ability.contains("perimeter")) {
            findViewById(R.id.layout_perimeter).setVisibility(View.VISIBLE);
            // Adds all the intelligent types except the three that are only valid when their
            // own ability check in observeDeviceAbility passes. Those stay as that check left them.
            ArrayList<AlarmTypeEnum> intelligentTypes =
                    new ArrayList<>(AlarmTypeEnum.getAlarmTypeByCla("INTELLIGENT"));
            intelligentTypes.remove(AlarmTypeEnum.CAR_DETECTION);
            intelligentTypes.remove(AlarmTypeEnum.ELECTRIC_BICYCLE_DETECTION);
            intelligentTypes.remove(AlarmTypeEnum.LIFT_ELECTRIC_ALARM);
            alarmTypes.addAll(intelligentTypes);
        } else {
            findViewById(R.id.layout_perimeter).setVisibility(View.GONE);
        }

        // The face group is visible if either face attributes or target statistics are supported.
        // Example: with no "face_attr" but targetStatistic supported, the group shows with only
        // the statistic row.
        boolean hasFaceCategory = false;
        if (ability.contains("face_attr")) {
            hasFaceCategory = true;
            alarmTypes.add(AlarmTypeEnum.FACE_MASK_DETECTION);
        } else {
            findViewById(R.id.oiv_face_attr).setVisibility(View.GONE);
        }
        if (isTargetStatisticSupported()) {
            hasFaceCategory = true;
            alarmTypes.add(AlarmTypeEnum.TARGET_STATISTIC);
        } else {
            findViewById(R.id.oiv_target_statistic).setVisibility(View.GONE);
        }
        if (hasFaceCategory) {
            findViewById(R.id.layout_face).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_face).setVisibility(View.GONE);
        }

        boolean hasCrowdCategory = false;
        // Every crowd row, and oiv_heat_map, is hidden first. Only rows whose key appears in the
        // ability are shown again, so heat map stays hidden.
        findViewById(R.id.layout_crowd).setVisibility(View.GONE);
        findViewById(R.id.oiv_crowd_line).setVisibility(View.GONE);
        crowdRegionItem.setVisibility(View.GONE);
        crowdQueueItem.setVisibility(View.GONE);
        findViewById(R.id.oiv_heat_map).setVisibility(View.GONE);
        crowdLeaveItem.setVisibility(View.GONE);
        if (ability.contains("crowd_line")) {
            hasCrowdCategory = true;
            findViewById(R.id.oiv_crowd_line).setVisibility(View.VISIBLE);
            // This row is not bound in bindClickListeners, so its listener is attached only once
            // the row becomes visible.
            findViewById(R.id.oiv_crowd_line).setOnClickListener(this);
            alarmTypes.add(AlarmTypeEnum.LINE_CROSSING_STATISTICS);
        }
        if (ability.contains("crowd_region")) {
            hasCrowdCategory = true;
            crowdRegionItem.setVisibility(View.VISIBLE);
            alarmTypes.add(AlarmTypeEnum.REGIONAL_POPULATION_STATISTICS);
        }
        if (ability.contains("crowd_queue")) {
            hasCrowdCategory = true;
            crowdQueueItem.setVisibility(View.VISIBLE);
            alarmTypes.add(AlarmTypeEnum.QUEUE_LENGTH);
        }
        if (ability.contains("crowd_leave")) {
            hasCrowdCategory = true;
            crowdLeaveItem.setVisibility(View.VISIBLE);
            alarmTypes.add(AlarmTypeEnum.LEAVE_STATION_DETECTION);
        }
        // Example: an ability containing "crowd_queue" but none of the other three crowd keys
        // shows the group with only the queue row and adds QUEUE_LENGTH.
        if (hasCrowdCategory) {
            findViewById(R.id.layout_crowd).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_crowd).setVisibility(View.GONE);
        }

    }

    /**
     * 判断是否支持目标统计
     *
     * @return true 表示支持，false 表示不支持
     */
    private boolean isTargetStatisticSupported() {
        // Null when the capability request failed, in which case target statistics count as
        // unsupported.
        return sdcCapability != null && sdcCapability.isBusinessStatusSupported(
                "targetStatistic");
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // setupTitleBar registered this activity with the title bar, and this view id finishes the
        // page.
        if (v.getId() == R.id.event_track_fl_left) {
            finish();
            return;
        }
        if (v instanceof OptionItemView) {
            // Each option row's own title becomes the settings page title. The alarm type comes
            // from the view id via alarmTypeMap.
            openAlarmVoiceSettings(((OptionItemView) v).getTitle(), alarmTypeMap.get(v.getId()));
        }
    }
}
