/*
 * Lets the user search the organization and device tree for a channel or device, then runs that
 * choice through ability and authorization checks before using it. A tap on a tree node stores the
 * choice and enters handleChannelSelection, which may first check heat-map support and then calls
 * checkAuthority. checkAuthority either asks the server for the device or channel authorization
 * state, or queries the parent device so that forwardDeviceInfo can check its abilities. An
 * authorization state other than OPENED leads to the protocol dialog, whose accept button requests
 * authorization for the device and its capable channels. Once allowed, openEntityDetail opens the
 * people-group page for a device, or returns the channel as the activity result, after a same-day
 * statistics check for type-two searches. selectedEntity, authChannelIds and the loading dialog
 * are shared across these asynchronous steps.
 */
package com.huawei.holosens.ui.mine.intelligent;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModel;
import com.huawei.holosens.ui.devices.channel.VideoChannelViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;
import com.huawei.holosens.ui.home.search.EnterpriseSearchBaseActivity;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.linestatistics.data.StatisticBean;
import com.huawei.holosens.ui.mine.peoplemg.group.PeopleGroupActivity;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

// 功能菜单搜索
public class EnterpriseSmartFuncSearchActivity extends EnterpriseSearchBaseActivity {
    /**
     * Preselected path given by the caller; it is handed to the adapter, which marks the node
     * whose display path equals it as checked.
     */
    public String deviceChannelId;
    /**
     * Search mode read from the intent, 0 when absent; it picks which Application type branch the
     * click handlers and checks below follow.
     */
    public int searchType;

    // 用于生成年月日日期
    public Calendar calendar;
    /**
     * Sends the device channel query and the authorization get and set calls; its channel data is
     * observed in setupViewModels.
     */
    public VideoChannelViewModel channelViewModel;
    // 授权协议弹框
    public DeviceProtocolDialog protocolDialog;
    // 当前选择项
    public IndexableEntity selectedEntity;
    // 有授权能力的通道id列表
    public List<String> authChannelIds = new ArrayList<>();

    /**
     * Same instance that createAdapter returns, kept with its own type so that its preselection
     * setter can be called.
     */
    public EnterpriseSmartFuncSearchAdapter funcAdapter;

    /**
     * The type is put in the intent only when it is positive, so a zero or negative type reads
     * back as 0 in parseIntent.
     */
    public static void startForResult(Activity activity, String deviceChannelId, @Application.Type int type,
        int requestCode) {
        Intent intent = new Intent(activity, EnterpriseSmartFuncSearchActivity.class);
        intent.putExtra("device_channel_id", deviceChannelId);
        if (type > 0) {
            intent.putExtra("type", type);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void parseIntent(Intent data) {
        // A null intent leaves deviceChannelId null and searchType 0.
        if (data == null) {
            return;
        }
        deviceChannelId = data.getStringExtra("device_channel_id");
        searchType = data.getIntExtra("type", 0);
    }

    @Override
    public void setupAdapter() {
        super.setupAdapter();
        // Captured once; checkChannelStatistic builds its day string from this instant, not from
        // the time of each query.
        calendar = Calendar.getInstance();
        searchViewModel.setAccessProtocol("HOLO");
        searchViewModel.setHideUnregistered(true);

        // funcAdapter is assigned in createAdapter, so that call must already have happened or
        // this line throws NullPointerException.
        funcAdapter.setPreselectedPath(deviceChannelId);
        if (Application.isTypeFour(searchType)) {
            searchViewModel.setDeviceTypeFilter(true, false, true);
        }
    }

    @Override
    public void setupViewModels() {
        super.setupViewModels();
        channelViewModel = new ViewModelProvider(this, new VideoChannelViewModelFactory()).get(VideoChannelViewModel.class);
        // Receives the result of loadChannelsForDevice; on success the parent device info goes on
        // to forwardDeviceInfo, which continues the authorization flow.
        channelViewModel.getDevChannelData().observe(this, data -> {
            if (data.isSuccess()) {
                forwardDeviceInfo(data.getData().getDevInfo());
            } else {
                // Code 10001 returns without hiding the loading dialog and without a toast.
                if (data.getCode() == 10001) {
                    return;
                }
                hideLoading();
                showErrorToastIfNeed(data);
            }
        });
    }

    @NonNull
    @Override
    public EnterpriseSearchAdapter createAdapter() {
        funcAdapter = new EnterpriseSmartFuncSearchAdapter(this, searchType);
        funcAdapter.setOnItemClickListener(this);
        return funcAdapter;
    }

    @Override
    public void onIpcItemClick(int position, Node node) {
        // External nodes cannot be selected here.
        if (node.isExternal()) {
            return;
        }

        // Only an expanded node that is not yet checked starts a selection; tapping the node that
        // is already checked does nothing.
        if (node.isExpanded()) {
            if (node.isChecked()) {
                return;
            }

            IndexableEntity checkedEntity;
            // Type-three searches accept only devices; a channel node here ends with a data-error
            // toast.
            if (Application.isTypeThree(searchType)) {
                checkedEntity = node.getEntity() instanceof Device ? node.getEntity() : null;
            } else if (node.getEntity() instanceof Channel) {
                checkedEntity = node.getEntity();
            } else if (node.getEntity() instanceof Device) {
                // 设备按通道处理, 不带授权能力
                Channel channel = BeanTransformUtil.deviceToChannel((Device) node.getEntity());
                checkedEntity = channel;
                // Clearing the ability makes checkAuthority skip the channel authorization query
                // and load the parent device instead, so authorization is judged at device level
                // in forwardDeviceInfo.
                channel.setChannelAbility("");
            } else {
                Timber.d("unknown data type");
                checkedEntity = null;
            }
            if (checkedEntity == null) {
                ToastUtils.showToastRes(currentActivity, R.string.data_error);
                return;
            }
            // The choice must be stored before handleChannelSelection, because the later
            // asynchronous steps, openEntityDetail and requestAuth, read selectedEntity rather
            // than an argument.
            setSelectedEntity(checkedEntity);
            handleChannelSelection(checkedEntity);
        }
    }

    @Override
    public void onNvrItemClick(int position, Node node) {
        hideKeyboardAndClearFocus();
        // Outside type-three searches the base NVR handling applies; type-three selects the NVR
        // device itself.
        if (!Application.isTypeThree(searchType)) {
            super.onNvrItemClick(position, node);
            return;
        }

        IndexableEntity checkedEntity = node.getEntity() instanceof Device ? node.getEntity() : null;
        if (checkedEntity == null) {
            ToastUtils.showToastRes(currentActivity, R.string.data_error);
            return;
        }
        setSelectedEntity(checkedEntity);
        handleChannelSelection(checkedEntity);
    }

    @Override
    public void onOrgItemClick(int position, Node node) {
        super.onOrgItemClick(position, node);
    }

    @Override
    public void requestDefaultData() {
        if (Application.isTypeThree(searchType)) {
            searchViewModel.setSearchFields(true, true, false);
        } else {
            super.requestDefaultData();
        }
    }

    /**
     * Left empty, so no empty state is shown for organization results, nor for device results
     * below.
     */
    @Override
    public void showOrgEmptyState(boolean isEmpty) {
    }

    @Override
    public void showDeviceEmptyState(boolean isEmpty) {
    }

    @Override
    public String getSearchHint() {
        // Returns an empty hint when the adapter is in neither organization search nor device
        // search.
        if (searchAdapter.isOrgSearch()) {
            return getString(R.string.search_dev_org_name);
        } else if (searchAdapter.isDevSearch()) {
            if (Application.isTypeThree(searchType)) {
                return getString(R.string.search_device_or_device_sn);
            } else {
                return getString(R.string.search_device_or_channel_or_sn);
            }
        }

        return "";
    }

    /**
     * Reached from the channel query observer. A device with the auth ability gets a device-level
     * authorization query (channel "-1"); otherwise the detail step runs after the loading dialog
     * is hidden.
     */
    public final void forwardDeviceInfo(DevInfoBean device) {
        if (device.getAbility() != null && device.getAbility().contains("abilityauth")) {
            // 设备支持授权
            requestAuthInfo(device.getDeviceId(), "-1", true);
        } else {
            hideLoadingThen(this::openEntityDetail);
        }
    }

    /**
     * 检测选中项是否支持热图
     *
     * @param channel   通道或者IPC
     * @param onSuccess 支持的回调
     */
    public final void checkHeatMapSupport(@NonNull Channel channel, Action0 onSuccess) {
        // Both ids are needed to address the device command; a missing one ends the flow with a
        // data-error toast.
        if (TextUtils.isEmpty(channel.getParentDeviceId()) || TextUtils.isEmpty(channel.getChannelId())) {
            hideLoading();
            ToastUtils.showToastRes(currentActivity, R.string.data_error);
            return;
        }

        AbstractMap<String, Object> param = new LinkedHashMap<>();
        Map<String, Object> body = new HashMap<>();
        // The channel id is sent as a number, with 0 given as the default for toInt.
        body.put("channel_id", StringUtils.toInt(channel.getChannelId(), 0));
        param.put("param", body);
        param.put("method", "intelligent_status_get");

        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(param);
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        SendCmdInterfaceUtils.getInstance().sendRequest(requestParam, channel.getParentDeviceId(),
            channel.getChannelId()).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> responseData) {
                String responseBody = "";
                if (!responseData.isDataNull()) {
                    // The result is turned back into JSON and parsed into SmartStatusResult, so an
                    // untyped result object can be read as a status list; with no data, the empty
                    // string is what gets parsed.
                    responseBody = JsonUtil.toJson(responseData.getData().getResult());
                }
                SmartStatusResult smartStatusResult = JsonUtil.fromJsonSanitized(responseBody, SmartStatusResult.class);
                // A result that did not parse, or one without a status list, is treated as
                // unsupported, with the heat-map message given as the fallback text.
                if (smartStatusResult == null || smartStatusResult.getStatus() == null) {
                    hideLoadingThen(() -> showErrorWithFallback(responseData, getString(R.string.device_not_support_heat_map)));
                    return;
                }

                // 判断是否支持热图功能
                boolean contains = false;
                // Heat map counts as supported when any status entry is named crowd_heatmap; for
                // entries [a, crowd_heatmap] the loop stops on the second one.
                for (ChannelIntelligent status : smartStatusResult.getStatus()) {
                    if (TextUtils.equals(status.getName(), "crowd_heatmap")) {
                        contains = true;
                        break;
                    }
                }

                if (contains) {
                    // On success the loading dialog stays up; the callback continues into
                    // checkAuthority, whose later steps hide it.
                    if (onSuccess != null) {
                        onSuccess.call();
                    }
                } else {
                    hideLoadingThen(() -> ToastUtils.showToastRes(currentActivity, R.string.device_not_support_heat_map));
                }
            }
        });
    }

    /**
     * 请求选中项当天的统计数据
     * @param channel   选中项
     */
    public final void checkChannelStatistic(@NonNull Channel channel, Action0 onSuccess) {
        // Shows its own loading dialog with a 30-second timeout, because this step runs after the
        // authorization steps have hidden theirs.
        showLoadingWithTimeout(30000, null);

        // The day key is year, month and day, with the month moved up from Calendar's zero-based
        // index; month index 2 and day 5 give the suffix "0305".
        String date = calendar.get(Calendar.YEAR) + padTwo(calendar.get(Calendar.MONTH) + 1) + padTwo(calendar.get(Calendar.DATE));
        // The channel id must be numeric, since Integer.parseInt throws NumberFormatException
        // otherwise.
        SendCmdInterfaceUtils.getInstance()
            .getPeopleCountDay(date, channel.getParentDeviceId(), Integer.parseInt(channel.getChannelId()))
            .subscribe(new Action1<ResponseData<CmdResult<StatisticBean>>>() {
                @Override
                public void call(ResponseData<CmdResult<StatisticBean>> responseData) {
                    // Transport errors and command-level errors both end with the request-failed
                    // message.
                    if (responseData.hasError() || SmartTaskUtils.hasCmdError(responseData)) {
                        hideLoadingThen(() -> showErrorWithFallback(responseData, getString(R.string.request_fail)));
                        return;
                    }

                    if (responseData.isDataNull()) {
                        hideLoadingThen(() -> {
                            ToastUtils.showToastRes(currentActivity, R.string.request_fail);
                        });
                        return;
                    }

                    // Any non-empty answer lets the flow go on; the statistics content itself is
                    // not inspected.
                    if (onSuccess != null) {
                        onSuccess.call();
                    }
                }
            });
    }

    /**
     * Pads a one-digit value with a leading zero: 7 gives "07", while 12 stays "12".
     */
    public String padTwo(int number) {
        return (number / 10 == 0) ? "0" + number : String.valueOf(number);
    }

    /**
     * 选择通道或者ipc
     *
     * @param entity 选择项 {@link Channel}{@link Device}
     */
    public final void handleChannelSelection(@NonNull IndexableEntity entity) {
        // Starts the loading dialog that the later checks hide when they finish.
        showLoadingForDuration(false, false, 60000L);

        if (entity instanceof Channel) {
            Channel channel = (Channel) entity;

            // For type-one searches a channel must support the heat map before its authorization
            // is checked.
            if (Application.isTypeOne(searchType)) {
                checkHeatMapSupport(channel, () -> onEntityChecked(entity));
                return;
            }

            if (Application.isTypeTwo(searchType)) {
                checkAuthority(entity);
                return;
            }
        }

        // Devices, and channels in other search types, go straight to the authorization check.
        checkAuthority(entity);
    }

    /**
     * 收集选中项所属设备下有授权能力的通道id
     *
     * @param entity 选中项
     * @return 首项为-1, 其后为有授权能力的通道id
     */
    public final List<String> collectAuthChannels(IndexableEntity entity) {
        // For channels 1 (with abilityauth) and 2 (without) the result is ["-1", "1"]; a device
        // with no stored channels gives just ["-1"].
        List<String> channels = new ArrayList<>();
        // 上级掩码
        channels.add("-1");

        // Reads the local database on the calling thread, keyed by the device id of the choice.
        List<Channel> list = AppDatabase.getInstance().channelDao().getByParentDeviceId(getEntityDeviceId(entity));
        if (ArrayUtil.isEmpty(list)) {
            return channels;
        }

        for (Channel channel : list) {
            if (channel.getChannelAbility() != null && channel.getChannelAbility().contains("abilityauth")) {
                channels.add(channel.getChannelId());
            }
        }
        return channels;
    }

    /**
     * Returns the device's own id, a channel's parent device id, or an empty string for null or
     * any other type.
     */
    public final String getEntityDeviceId(IndexableEntity entity) {
        if (entity instanceof Device) {
            return ((Device) entity).getDeviceId();
        }

        if (entity instanceof Channel) {
            return ((Channel) entity).getParentDeviceId();
        }

        return "";
    }

    /**
     * 支持热图后检测授权状态
     *
     * @param entity 选中项
     */
    private void onEntityChecked(IndexableEntity entity) {
        checkAuthority(entity);
    }

    /**
     * 开启授权
     */
    public final void requestAuth() {
        // Asks for authorization OPENED on the selected device, listing the "-1" entry plus every
        // stored channel that has the auth ability.
        showLoading(false);

        authChannelIds = collectAuthChannels(selectedEntity);
        channelViewModel.setTargetsAuth(getEntityDeviceId(selectedEntity), "OPENED", authChannelIds)
            .subscribe(data -> handleTargetsResult(data));
    }

    private void handleTargetsResult(ResponseData data) {
        hideLoadingThen(new LoadingDialog.DialogListener() {
            @Override
            public void onRetry() {
                // On success the protocol dialog is closed and the detail step goes on;
                // protocolDialog is set here because only its positive button calls requestAuth.
                if (data.isSuccess()) {
                    protocolDialog.dismiss();
                    openEntityDetail();
                    return;
                }
                showErrorToastIfNeed(data);
            }
        });
    }

    /**
     * 获取设备通道信息
     *
     * @param channel IPC
     */
    public final void loadChannelsForDevice(Channel channel) {
        // Queries the parent device so the observer in setupViewModels can check its abilities;
        // the channel's GB28181 flag is passed along.
        Map<String, Object> condition = new LinkedHashMap<>();
        condition.put("device_id", channel.getParentDeviceId());

        channelViewModel.queryDeviceChannel(channel.getParentDeviceId(), channel.isGB28181(), true, condition,
            false, false);
    }

    /**
     * 选中项为空时提示
     */
    private void showNullEntityError() {
        ToastUtils.showToastRes(this, R.string.data_error);
    }

    /**
     * 获取授权状态
     *
     * @param deviceId  设备id
     * @param channelId 通道 id
     * @param showError 为true时检测设备授权状态, 否则检测通道授权状态
     */
    public final void requestAuthInfo(String deviceId, String channelId, boolean showError) {
        // The reply is handled in handleAuthResult; showError there only picks whether the device
        // state or the channel state is read.
        channelViewModel.fetchTargetsAuth(deviceId, channelId).subscribe(data -> {
            handleAuthResult(showError, data);
        });
    }

    private void handleAuthResult(boolean showError, ResponseData<GetTargetsAuthVo> data) {
        // A failed or empty reply ends the flow, showing the response error if there is one and
        // otherwise a data-error toast.
        if (data.hasError() || data.isDataNull()) {
            hideLoading();
            if (data.hasError()) {
                showErrorWithFallback(data, getString(R.string.data_error));
            } else {
                ToastUtils.showToastIfNotEmpty(this, getString(R.string.data_error));
            }
            return;
        }

        hideLoadingThen(new LoadingDialog.DialogListener() {
            @Override
            public void onRetry() {
                // OPENED lets the choice through; any other state, null included, shows the
                // authorization protocol dialog.
                if (showError) {
                    // 设备授权状态
                    if ("OPENED".equals(data.getData().getDeviceState())) {
                        openEntityDetail();
                    } else {
                        showProtocolDialog();
                    }
                } else {
                    // 通道授权状态
                    if ("OPENED".equals(data.getData().getChannelState())) {
                        openEntityDetail();
                    } else {
                        showProtocolDialog();
                    }
                }
            }
        });
    }

    /**
     * 透传选中对象给上级页面
     *
     * @param channel 选中对象
     */
    public final void returnSelectedChannel(Channel channel) {
        hideLoading();

        if (channel == null) {
            return;
        }

        // An offline channel is not returned; the activity stays open and shows a toast.
        if (!channel.isOnline()) {
            ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.device_offline));
            return;
        }

        Intent intent = new Intent();
        // The caller gets the channel as the SELECTED_CHANNEL extra together with RESULT_OK.
        intent.putExtra("SELECTED_CHANNEL", channel);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 选中项授权状态检测
     *
     * @param entity 选中项
     */
    public final void checkAuthority(IndexableEntity entity) {
        if (entity == null) {
            hideLoadingThen(EnterpriseSmartFuncSearchActivity.this::showNullEntityError);
            return;
        }

        if (entity instanceof Device) {
            Device device = (Device) entity;
            // A device with the auth ability asks for its device-level state with channel "-1";
            // other devices go straight to the detail step.
            if (device.getDeviceAbility().contains("abilityauth")) {
                requestAuthInfo(device.getDeviceId(), "-1", true);
            } else {
                hideLoadingThen(EnterpriseSmartFuncSearchActivity.this::openEntityDetail);
            }
        } else if (entity instanceof Channel) {
            Channel channel = (Channel) entity;

            // A null channel ability counts as empty, which sends the channel to
            // loadChannelsForDevice.
            String channelAbility = channel.getChannelAbility() != null ? channel.getChannelAbility() : "";
            if (channelAbility.contains("abilityauth")) {
                requestAuthInfo(channel.getParentDeviceId(), channel.getChannelId(), false);
            } else {
                // Without its own auth ability, the channel is judged by its parent device through
                // the query observer.
                loadChannelsForDevice(channel);
            }
        } else {
            hideLoadingThen(EnterpriseSmartFuncSearchActivity.this::showDataError);
        }
    }

    public final void setSelectedEntity(IndexableEntity entity) {
        // 保存选择项
        selectedEntity = entity;
        // Drops the ids from an earlier choice; requestAuth rebuilds the list for the new one.
        authChannelIds.clear();
    }

    /**
     * 数据异常提示
     */
    private void showDataError() {
        ToastUtils.showToastRes(this, R.string.data_error);
    }

    // 授权协议弹框
    public final void showProtocolDialog() {
        // Built once and reused, so the callback set below serves every later choice; it acts on
        // selectedEntity at the moment of the click.
        if (protocolDialog == null) {
            protocolDialog = new DeviceProtocolDialog(this, 0);
            protocolDialog.setCallback(position -> {
                if (position == null) {
                    return;
                }
                // positive requests authorization, negative closes the dialog, and title opens the
                // usage protocol page in a web view.
                switch (position) {
                    case "positive":
                        requestAuth();
                        break;
                    case "negative":
                        protocolDialog.dismiss();
                        break;
                    case "title":
                        WebViewActivity.start(this,
                            "https://download.vendor.example/app/facial_recognition_protocol.html",
                            getString(R.string.target_identify_use_protocol));
                        break;
                    default:
                        Timber.d("Unexpected position clicked on device protocol dialog.");
                        break;
                }
            });
        }

        // Keeps a second show call from stacking the dialog while it is already visible.
        if (protocolDialog.isShowing()) {
            return;
        }

        protocolDialog.show();
    }

    public final void openEntityDetail() {
        // For a type-three device choice, the people-group page opens only when the device is
        // online, and this activity stays open.
        if (Application.isTypeThree(searchType) && selectedEntity instanceof Device) {
            Device device = (Device) selectedEntity;
            if (!device.isOnline()) {
                ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.device_offline));
                return;
            }

            // 设备，直接打开人员分组页
            PeopleGroupActivity.start(EnterpriseSmartFuncSearchActivity.this,
                device.getDeviceName(), device.getDeviceId(), device.getDeviceType());
            return;
        }

        // A channel is returned to the caller, after a same-day statistics check in type-two
        // searches; a null choice does nothing.
        if (selectedEntity instanceof Channel) {
            Channel channel = (Channel) selectedEntity;
            if (Application.isTypeTwo(searchType)) {
                checkChannelStatistic(channel, () -> onChannelAuthorized(channel));
            } else {
                returnSelectedChannel(channel);
            }
        }
    }

    private void onChannelAuthorized(Channel channel) {
        returnSelectedChannel(channel);
    }
}
