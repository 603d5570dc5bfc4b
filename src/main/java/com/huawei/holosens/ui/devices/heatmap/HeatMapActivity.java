/*
 * Shows heat maps for one camera channel picked by the user, with a space tab and a time tab that
 * each hold a HeatMapFragment. On start it restores the last channel from LocalStore and looks it
 * up in the local channel table. For a channel that is not shared, it asks the device through
 * ChannelBaseInfoViewModel for its intelligent abilities, and then, if they mention crowd, for its
 * intelligent status. Both replies arrive on the same LiveData, and awaitingHeatMap tells them
 * apart. The chosen channel is saved and posted on the "device_channel_id" event, and picking
 * another channel reruns the same steps.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.DeviceDao;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModel;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskActivity;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;
import com.huawei.holosens.ui.mine.intelligent.EnterpriseSmartFuncSelectDeviceActivity;
import com.huawei.holosens.ui.mine.linestatistics.SmartFuncSelectDeviceActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import timber.log.Timber;

public class HeatMapActivity extends BaseActivity {
    private RelativeLayout deviceInfoLayout;//已有设备的情况下，显示这个布局
    private RelativeLayout selectDeviceLayout;//未选择设备时显示这个布局
    private Button selectDeviceButton;
    private Channel channel;
    private ImageView logoView;
    private TextView deviceNameView;
    private TextView snView;
    private TextView modelView;
    private LinearLayout heatMapEnableLayout;
    private TextView spaceHeatMapTab;
    private TextView timeHeatMapTab;
    private FrameLayout containerLayout;
    private HeatMapFragment spaceFragment;
    private HeatMapFragment timeFragment;
    /**
     * Ids of the current channel, kept apart from channel so that a restored or newly picked pair
     * can be looked up first; channelId must parse as an int for the device queries.
     */
    private String parentDeviceId;
    private String channelId;
    private DeviceDao deviceDao;
    private ChannelDao channelDao;
    /**
     * Set from the "heat_map_enable" event; onResume acts on it once and then clears it.
     */
    private boolean needsRefresh;
    private FragmentManager fragmentManager;
    private ChannelBaseInfoViewModel channelViewModel;
    /**
     * True while the status query sent after a crowd-capable ability reply is pending. It routes
     * the next successful reply to handleSmartStatus instead of checkCrowdSupport, and it is reset
     * on a failed reply or after the status is read.
     */
    private boolean awaitingHeatMap;
    private String currentEnterprise;

    public static void start(Context context) {
        Intent intent = new Intent(context, HeatMapActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceDao = AppDatabase.getInstance().deviceDao();
        channelDao = AppDatabase.getInstance().channelDao();
        channelViewModel = new ViewModelProvider(this,
                new ChannelBaseInfoViewModelFactory()).get(
                ChannelBaseInfoViewModel.class);
        currentEnterprise = LocalStore.INSTANCE.getString("current_enterprirse");
        setContentView(R.layout.activity_heat_map);
        getTopBarLayout().initTopBar(R.drawable.selector_back_icon,
                -1, R.string.heat_map,
                this);
        // Views are bound before restoreLastDevice because refreshChannel sets their visibility,
        // and the view model is built above because refreshChannel may already query it.
        initViews();
        setupFragments();
        bindClickListeners();
        restoreLastDevice();
        // Registered after the first query is sent; LiveData hands its latest value to an observer
        // once it is active, so an early reply is still delivered.
        observeViewModel();
        observeHeatMapEnable();
    }

    /**
     * 数据与状态概览、请求来的返回值做了处理、即get请求和控制状态页面走同一个viewmodel。
     * 处理方式为或的关系
     */
    private void observeViewModel() {
        channelViewModel.getCmdResultLiveData().observe(this, cmdResultResponseData -> {
            //错误会自己处理
            if (cmdResultResponseData.getCode() != ResponseData.SUCCESS_CODE) {
                awaitingHeatMap = false;
                handleResponseError(cmdResultResponseData);
                return;
            }
            //有返回值，通道能力
            if (cmdResultResponseData.getData() != null && cmdResultResponseData.getData().getResult() != null) {
                String responseData = new Gson().toJson(cmdResultResponseData.getData().getResult());
                if (TextUtils.isEmpty(responseData)) {
                    ToastUtils.showToastRes(currentActivity, R.string.device_not_support_heat_map);
                    dismissLoading();
                    return;
                }
                if (awaitingHeatMap) {//获取设备状态变更热力图是否开启
                    handleSmartStatus(responseData);
                    awaitingHeatMap = false;
                } else {//首次变更通道，查询设备能力set查询，需要判断是否支持人流热力图
                    checkCrowdSupport(responseData);
                }
            } else {//无尝试直接去拿错误码
                handleCommandResult(cmdResultResponseData);
            }
        });
    }

    private void checkCrowdSupport(String responseData) {
        // Matches the substring anywhere in the ability JSON, so any key or value containing it
        // counts. On a match, loading stays shown until handleSmartStatus dismisses it on the
        // status reply.
        if (responseData.contains("crowd")) {
            awaitingHeatMap = true;
            channelViewModel.queryIntelligentStatus(parentDeviceId, Integer.parseInt(channelId));
        } else {
            dismissLoading();
            ToastUtils.showToastRes(currentActivity, R.string.device_not_support_heat_map);
            heatMapEnableLayout.setVisibility(View.GONE);
        }
    }

    private void observeHeatMapEnable() {
        LiveEventBus.get("heat_map_enable", Boolean.class)
                .observe(this, enable -> {
                    // Only records the flag; the actual refresh waits for the next onResume.
                    needsRefresh = enable;
                });
    }

    //当返回值没有结果数据的处理
    private void handleCommandResult(ResponseData<CmdResult<Object>> cmdResultResponseData) {
        dismissLoading();
        // Checks run in order: missing data, then a device error code that DevErrorUtil knows,
        // then the result's own code. If none of them yields a message, the channel is reported as
        // not supporting heat maps.
        if (cmdResultResponseData.getData() == null) {
            ToastUtils.showToastRes(currentActivity, R.string.data_error);
            return;
        }
        //如果此处有errorCode字段进行翻译
        if (cmdResultResponseData.getData().getError() != null && DevErrorUtil.INSTANCE.hasErrorCode(cmdResultResponseData.getData().getError().getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity, DevErrorUtil.INSTANCE.getErrorMessage(cmdResultResponseData.getData().getError().getErrorCode()));
            return;
        }
        //取errorCode字段进行翻译
        if (ErrorUtil.INSTANCE.shouldShowError(cmdResultResponseData.getData().getCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(cmdResultResponseData.getData().getCode()));
            return;
        }
        ToastUtils.showToastRes(currentActivity, R.string.device_not_support_heat_map);
    }

    /**
     * 设备控制、状态、能力的错误处理
     *
     * @param cmdResultResponseData
     */
    private void handleResponseError(ResponseData<CmdResult<Object>> cmdResultResponseData) {
        dismissLoading();
        // Used for a non-success top-level code: a code ErrorUtil chooses to show gets its
        // message, and anything else gets the generic unknown-error toast.
        if (ErrorUtil.INSTANCE.shouldShowError(cmdResultResponseData.getCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity, ErrorUtil.INSTANCE.getErrorMessage(cmdResultResponseData.getCode()));
        } else {
            ToastUtils.showToastRes(currentActivity, R.string.unknown_error);
        }
    }

    /**
     * 解析设备返回状态 (设备是否开启了热力图，人流热度)
     *
     * @param responseData 控制状态
     */
    private void handleSmartStatus(String responseData) {
        dismissLoading();
        // Parses the JSON back as SmartStatusResult and keeps the first status entry named
        // "crowd_heatmap".
        SmartStatusResult responseData1 = new Gson().fromJson(responseData, SmartStatusResult.class);
        boolean heatMapEnable = false;
        ChannelIntelligent channelIntelligent = null;
        if (responseData1 != null && responseData1.getStatus() != null) {
            for (ChannelIntelligent intelligent : responseData1.getStatus()) {
                if (TextUtils.equals(intelligent.getName(), "crowd_heatmap")) {
                    channelIntelligent = intelligent;
                    break;
                }
            }
        }
        // A missing entry hides the enable entry and toasts that the channel is not supported. A
        // found entry shows the enable entry only when the map is off, e.g. isEnable() false gives
        // VISIBLE and true gives GONE.
        if (channelIntelligent == null) {
            ToastUtils.showToastRes(currentActivity, R.string.device_not_support_heat_map);
            heatMapEnableLayout.setVisibility(View.GONE);
        } else {
            heatMapEnable = channelIntelligent.isEnable();
            heatMapEnableLayout.setVisibility(heatMapEnable ? View.GONE
                    : View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        deviceInfoLayout.setOnClickListener(this);
        selectDeviceButton.setOnClickListener(this);
        spaceHeatMapTab.setOnClickListener(this);
        timeHeatMapTab.setOnClickListener(this);
        heatMapEnableLayout.setOnClickListener(this);
    }

    private void setupFragments() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Fragments are looked up by tag first, so those restored after recreation are reused
        // rather than added twice; type 0 goes under "space" and type 1 under "time".
        spaceFragment = (HeatMapFragment) fragmentManager.findFragmentByTag("space");
        if (spaceFragment == null) {
            spaceFragment = new HeatMapFragment(0);
            transaction.add(R.id.fl_container, spaceFragment,
                    "space");
        }
        timeFragment = (HeatMapFragment) fragmentManager.findFragmentByTag("time");
        if (timeFragment == null) {
            timeFragment = new HeatMapFragment(1);
            transaction.add(R.id.fl_container, timeFragment,
                    "time");
        }
        // On every creation the space map is shown first and the time map is hidden.
        transaction.hide(timeFragment).show(spaceFragment).commit();
    }

    private void initViews() {
        deviceInfoLayout = findView(R.id.rl_device_info);
        selectDeviceLayout = findView(R.id.rl_select_device);
        selectDeviceButton = findView(R.id.btn_select_device);
        logoView = findView(R.id.iv_logo);
        deviceNameView = findView(R.id.tv_device_name);
        snView = findView(R.id.tv_sn);
        modelView = findView(R.id.tv_model);
        heatMapEnableLayout = findView(R.id.ll_enable_heat_map);
        spaceHeatMapTab = findView(R.id.tv_space_heat_map);
        timeHeatMapTab = findView(R.id.tv_time_heat_map);
        containerLayout = findView(R.id.fl_container);
        // channel is still null when this runs from onCreate, so the call returns at once;
        // refreshChannel binds again after it loads a channel.
        bindChannelInfo();
    }

    private void bindChannelInfo() {
        if (channel == null) {
            return;
        }
        String channelModel = channel.getChannelModel();
        logoView.setImageResource(IPCProductPictureMap.INSTANCE.getPictureResource(channelModel));
        deviceNameView.setText(channel.getChannelName());
        String snCode = channel.getChannelDeviceId();
        // An empty serial is shown as it is, without the label format; the model below is treated
        // the same way.
        if (!TextUtils.isEmpty(snCode)) {
            snCode = getString(R.string.device_sn_number, snCode);
        }
        snView.setText(snCode);
        String modelName = channelModel;
        if (!TextUtils.isEmpty(modelName)) {
            modelName = getString(R.string.device_model_format, modelName);
        }
        modelView.setText(modelName);
    }

    private void selectSpaceTab() {
        spaceHeatMapTab.setTextAppearance(R.style.HeatMapTypeTabTextSelected);
        spaceHeatMapTab.setBackgroundResource(R.drawable.bg_white_radius_14);
        timeHeatMapTab.setTextAppearance(R.style.HeatMapTypeTabTextNormal);
        timeHeatMapTab.setBackgroundResource(0);
        // Switching by hide and show keeps both fragments alive, and the shown one receives
        // onHiddenChanged(false).
        fragmentManager.beginTransaction().hide(timeFragment).
                show(spaceFragment).commit();
    }

    private void selectTimeTab() {
        spaceHeatMapTab.setTextAppearance(R.style.HeatMapTypeTabTextNormal);
        spaceHeatMapTab.setBackgroundResource(0);
        timeHeatMapTab.setTextAppearance(R.style.HeatMapTypeTabTextSelected);
        timeHeatMapTab.setBackgroundResource(R.drawable.bg_white_radius_14);
        fragmentManager.beginTransaction().hide(spaceFragment).
                show(timeFragment).commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the device card and tapping the select button both open the channel picker.
            case R.id.rl_device_info:
            case R.id.btn_select_device://切换设备页面
                openSelectDevice();
                break;
            case R.id.tv_space_heat_map:
                selectSpaceTab();
                break;
            case R.id.tv_time_heat_map:
                selectTimeTab();
                break;
            case R.id.ll_enable_heat_map://开启Smart支持人流热力图页面
                openSmartTask();
                break;
            default:
                Timber.i("unknown view clicked.");
                break;
        }
    }

    private void openSmartTask() {
        String parentDeviceId = this.parentDeviceId;
        String channelId = this.channelId;
        // An empty parent device type is sent when no channel is loaded.
        String parentDeviceType = channel == null ? "" : channel.getParentDeviceType();
        SmartTaskActivity.startWithChannelInfo(this, parentDeviceId, channelId,
                parentDeviceType);
    }

    private void openSelectDevice() {
        int filterState = 0;
        // Passes the current deviceChannelId, or an empty string when no channel is loaded or its
        // id is empty.
        String deviceChannelId = channel != null && !TextUtils.isEmpty(channel.getDeviceChannelId()) ? channel.getDeviceChannelId() : "";
        // The picker activity depends on AppUtils.isNotHolosensApp(); both get filterState 0.
        if (AppUtils.isNotHolosensApp()) {
            EnterpriseSmartFuncSelectDeviceActivity.startForResult(
                    this,
                    deviceChannelId,
                    1,
                    filterState
            );
        } else {
            SmartFuncSelectDeviceActivity.start(this, deviceChannelId, 4, filterState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is read; any other result is ignored.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            readSelectedChannel(data);
        }
    }

    private void readSelectedChannel(Intent data) {//来自选择详情页面，重新赋值更新viewModel的ChannelBaseInfo
        if (data == null) {
            return;
        }
        Channel selectedChannel = (Channel) data.getSerializableExtra("SELECTED_CHANNEL");
        String p = selectedChannel.getParentDeviceId();
        String c = selectedChannel.getChannelId();
        // Picking the channel that is already shown returns early, so its queries are not sent
        // again.
        if (TextUtils.equals(p, parentDeviceId) && TextUtils.equals(c, channelId)) {
            return;
        }
        // A channel missing from the local table keeps the current ids and only shows a toast.
        if (channelDao.getByParentAndChannelId(p, c) == null) {
            ToastUtils.showToastRes(currentActivity, R.string.error_22039);
            return;
        }
        parentDeviceId = p;
        channelId = c;
        // true makes a failed lookup show a toast instead of replacing the device card with the
        // select layout.
        refreshChannel(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the enable entry and posts the current ids joined by '/' on "device_channel_id";
        // clearing the flag makes this run once per event.
        if (needsRefresh) {
            heatMapEnableLayout.setVisibility(View.GONE);
            LiveEventBus.get("device_channel_id", String.class).post(parentDeviceId + "/" + channelId);
            needsRefresh = false;
        }
    }

    private void restoreLastDevice() {
        LocalStore localStore = LocalStore.INSTANCE;
        String lastInfo = localStore.getString("heat_map_device");
        if (!TextUtils.isEmpty(lastInfo)) {
            // The stored value is split on '/', e.g. "d1/2" gives parentDeviceId "d1" and
            // channelId "2". Any further parts are ignored, and a value without '/' leaves both
            // ids unset.
            String[] infoArray = lastInfo.split("/");
            if (infoArray.length > 1) {
                parentDeviceId = infoArray[0];
                channelId = infoArray[1];
            }
        }
        // false means that on first load a channel that is not found switches to the select-device
        // layout rather than showing a toast.
        refreshChannel(false);
    }

    //对于初次加载页面、false、显示相应的布局。
    private void refreshChannel(boolean showToast) {//同时更新viewModel的ChannelBaseInfo请求的参数变动
        // The channel is reloaded from the local table on every call, so one removed there is
        // handled as not found.
        channel = channelDao.getByParentAndChannelId(parentDeviceId, channelId);
        if (channel == null) {
            if (showToast) {
                ToastUtils.showToastRes(currentActivity, R.string.error_22039);
            } else {
                deviceInfoLayout.setVisibility(View.GONE);
                selectDeviceLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        deviceInfoLayout.setVisibility(View.VISIBLE);
        selectDeviceLayout.setVisibility(View.GONE);
        // Shared channels skip the device queries and keep the enable entry hidden. Other channels
        // show loading, hide the entry until handleSmartStatus decides, and start with the ability
        // query that the observer follows up.
        if (channel.isSharedChannel()) {
            heatMapEnableLayout.setVisibility(View.GONE);
        } else {
            showLoading(false);
            heatMapEnableLayout.setVisibility(View.GONE);
            channelViewModel.queryIntelligentAbility(parentDeviceId, Integer.parseInt(channelId));
        }
        // Saved so that restoreLastDevice reopens this channel next time, and posted so that
        // observers of "device_channel_id" get the new id.
        LocalStore.INSTANCE.putString("heat_map_device", channel.getDeviceChannelId());
        LiveEventBus.get("device_channel_id", String.class).post(channel.getDeviceChannelId());
        bindChannelInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveEventBus.get("device_channel_id", String.class).post("");
    }
}
