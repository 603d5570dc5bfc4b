/*
 * Lets the user pick a device or channel from the organisation tree, checks that it may be used,
 * and returns the chosen channel to the caller or opens a follow-up screen. A tree click stores
 * the pick in selectedEntity and calls processEntity. The pick then passes through handleEntity,
 * the view-model query whose result reaches handleDevInfo, fetchTargetsAuth and handleAuthResult,
 * and finally openEntity. Along the way it may stop at a remote capability or statistics check, or
 * at the consent dialog whose accept button calls loadAuthData. The launch type read in initParam
 * chooses the branch at each step, and selectedEntity and channelIds are shared by all steps.
 */
package com.huawei.holosens.ui.mine.intelligent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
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
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.heatmap.data.DevChannelBean;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.ChannelIntelligent;
import com.huawei.holosens.ui.devices.smarttask.data.model.SmartStatusResult;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.enterprise.EnterpriseDevOrgAdapter;
import com.huawei.holosens.ui.mine.enterprise.EnterpriseDevOrgBaseActivity;
import com.huawei.holosens.ui.mine.linestatistics.data.StatisticBean;
import com.huawei.holosens.ui.mine.peoplemg.group.PeopleGroupActivity;
import com.huawei.holosens.ui.widget.DeviceProtocolDialog;
import com.huawei.holosens.ui.widget.LoadingDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.SqlUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * 选择设备
 */
public class EnterpriseSmartFuncSelectDeviceActivity extends EnterpriseDevOrgBaseActivity {
    /**
     * Launch type from the "type" extra, left at 0 when the extra is absent; processEntity,
     * openEntity and the click handlers branch on it through the Application.isType… helpers.
     */
    public int type;
    /**
     * Identifier passed in by the caller. initParam copies it into devicePath, and handleViewClick
     * forwards it to the search screen.
     */
    public String deviceChannelId;
    public VideoChannelViewModel viewModel;
    /**
     * Created once in loadInitialData, so sendStatisticCmd builds its day string from the time the
     * screen loaded, not the time of the click.
     */
    public Calendar calendar;

    public SmartFuncSelectDeviceAdapter adapter;
    /**
     * The entity currently being processed. onChannelListResult may replace it with a fresher
     * channel object; openEntity, loadAuthData and getDeviceIdOf read it.
     */
    public IndexableEntity selectedEntity;

    /**
     * Created lazily by showProtocolDialog and reused for every later consent prompt.
     */
    public DeviceProtocolDialog protocolDialog;

    /**
     * Channel ids last sent to setTargetsAuth. loadAuthData rebuilds it and setSelectedEntity
     * clears it.
     */
    public List<String> channelIds = new ArrayList<>();

    /**
     * The type extra is added only when positive, so 0 or a negative type reaches initParam as the
     * default 0.
     */
    public static void start(@NonNull Context context, String deviceChannelId, @Application.Type int type) {
        Intent intent = new Intent(context, EnterpriseSmartFuncSelectDeviceActivity.class);
        intent.putExtra("device_channel_id", deviceChannelId);
        if (type > 0) {
            intent.putExtra("type", type);
        }
        context.startActivity(intent);
    }

    /**
     * Same extras as start. The caller gets the chosen channel back under "SELECTED_CHANNEL" in
     * the result intent.
     */
    public static void startForResult(@NonNull Activity activity, String deviceChannelId, @Application.Type int type,
                                      int requestCode) {
        Intent intent = new Intent(activity, EnterpriseSmartFuncSelectDeviceActivity.class);
        intent.putExtra("device_channel_id", deviceChannelId);
        if (type > 0) {
            intent.putExtra("type", type);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public EnterpriseDevOrgAdapter createAdapter() {
        // The adapter is kept in a field so onNodeSelected can forward node selections to it.
        adapter = new SmartFuncSelectDeviceAdapter(this, type);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void loadInitialData() {
        super.loadInitialData();
        calendar = Calendar.getInstance();

        filterGb28181 = true;
        if (Application.isTypeFour(type)) {
            filterIvs = true;
        }
    }

    @Override
    public void observeViewModel() {
        // The view model is created here. loadChannelDevices, fetchTargetsAuth and loadAuthData
        // all use it, so this must run before any item can be processed.
        super.observeViewModel();

        viewModel = new ViewModelProvider(this, new VideoChannelViewModelFactory())
                .get(VideoChannelViewModel.class);

        viewModel.getDevChannelData()
                .observe(this, new Observer<ResponseData<DevChannelBean>>() {
                    @Override
                    public void onChanged(ResponseData<DevChannelBean> data) {
                        // onChannelListResult runs first so that selectedEntity already holds the
                        // refreshed channel when handleDevInfo leads on to openEntity.
                        if (data.isSuccess()) {
                            onChannelListResult(data.getData());
                            handleDevInfo(data.getData().getDevInfo());
                        } else if (data.getCode() != 10001) {
                            dismissLoading();
                            showErrorToastIfNeed(data);
                        }
                    }
                });
    }

    /**
     * Only acts when the current pick is a Channel and the response has a channel list. It fills
     * the old channel's device id, then swaps in the list entry with the same deviceChannelId. If
     * no entry matches, or the list is empty, the old object stays selected.
     */
    public final void onChannelListResult(DevChannelBean devChannelBean) {
        if (selectedEntity instanceof Channel) {
            if (devChannelBean != null && devChannelBean.getChannelListResult() != null) {
                Channel nvrChannel = (Channel) selectedEntity;
                fillChannelDeviceId(nvrChannel);
                ChannelListResult channelListResult = devChannelBean.getChannelListResult();
                if (ArrayUtil.isEmpty(channelListResult.getChannels())) {
                    return;
                }
                for (Channel channel : channelListResult.getChannels()) {
                    if (!TextUtils.equals(channel.getDeviceChannelId(), nvrChannel.getDeviceChannelId())) {
                        continue;
                    }
                    fillChannelDeviceId(channel);
                    selectedEntity = channel;
                    break;
                }
            }
        }
    }

    public final void fillChannelDeviceId(Channel channel) {
        // Only for parents that are not NVRs: an empty channel device id falls back to the parent
        // device id. For example, a channel under a non-NVR parent "D1" with no channel device id
        // gets "D1".
        if (!DeviceType.isNvr(channel.getParentDeviceType()) && TextUtils.isEmpty(channel.getChannelDeviceId())) {
            channel.setChannelDeviceId(channel.getParentDeviceId());
        }
    }

    public final void processEntity(@NonNull IndexableEntity entity) {
        // Shows loading with a 60000 ms duration. Every later branch ends by dismissing it,
        // directly or through dismissLoadingWithListener.
        showLoadingForDuration(false, false, 60000L);
        if (entity instanceof Channel) {
            // For type one, a channel first needs a positive capability check; handleEntity runs
            // only from that success callback. Every other case goes straight to handleEntity.
            if (Application.isTypeOne(type)) {
                // 智能状态检测
                checkIntelligentStatus(((Channel) entity), new Action0() {
                    @Override
                    public void call() {
                        onEntitySelected(entity);
                    }
                });
                return;
            }
            if (Application.isTypeTwo(type)) {
                handleEntity(entity);
                return;
            }
        }
        handleEntity(entity);
    }

    public final void checkIntelligentStatus(@NonNull Channel channel, Action0 call) {
        // Parent device id and channel id are both needed to address the command. Without them the
        // loading dialog is dismissed and a data-error toast is shown.
        if (TextUtils.isEmpty(channel.getParentDeviceId()) || TextUtils.isEmpty(channel.getChannelId())) {
            dismissLoading();
            ToastUtils.showToastRes(currentActivity, R.string.data_error);
            return;
        }

        Map<String, Object> requestParams = new LinkedHashMap<>();
        Map<String, Object> param = new HashMap<>();
        // The channel id is sent as a number, with 0 passed to parseInt as the fallback.
        param.put("channel_id", StringUtils.parseInt(channel.getChannelId(), 0));
        requestParams.put("param", param);
        requestParams.put("method", "intelligent_status_get");
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAll(requestParams);
        // The request is authorised with the token stored in LocalStore under "token".
        requestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));

        SendCmdInterfaceUtils.getInstance().sendRequest(requestParam,
                        channel.getParentDeviceId(), channel.getChannelId())
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> commonResponseData) {
                        // A response without data becomes an empty string. If the sanitised parse
                        // then yields no result or no status list, the next branch reports an
                        // error.
                        String result = commonResponseData.isDataNull() ? "" :
                                JsonUtil.toJson(commonResponseData.getData().getResult());
                        SmartStatusResult smartStatusResult = JsonUtil.fromJsonSanitized(result,
                                SmartStatusResult.class);

                        if (null == smartStatusResult || null == smartStatusResult.getStatus()) {
                            dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                                @Override
                                public void onRetry() {
                                    showRequestError(commonResponseData);
                                }
                            });
                            return;
                        }
                        // Any status entry named "crowd_heatmap" is enough; the entry's other
                        // fields are not examined.
                        boolean canUse = false;
                        for (ChannelIntelligent channelIntelligent : smartStatusResult.getStatus()) {
                            if (TextUtils.equals(channelIntelligent.getName(), "crowd_heatmap")) {
                                canUse = true;
                                break;
                            }
                        }

                        if (canUse) {
                            // On success the callback runs while the loading dialog is still up;
                            // the later steps are responsible for dismissing it.
                            if (call != null) {
                                call.call();
                            }
                        } else {
                            // No heat-map entry: loading is dismissed and the "not supported"
                            // toast is handed to the dialog listener.
                            dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                                @Override
                                public void onRetry() {
                                    showRequestFailToast();
                                }
                            });
                        }
                    }

                    private void showRequestFailToast() {
                        ToastUtils.showToastRes(currentActivity, R.string.device_not_support_heat_map);
                    }

                    // Shows the response's own error message, or the "not supported" text as the
                    // fallback.
                    private void showRequestError(ResponseData commonResponseData) {
                        showErrorWithFallback(commonResponseData,
                                getString(R.string.device_not_support_heat_map));
                    }
                });
    }

    /**
     * 行为分析人数统计权限检测
     *
     * @param channel 通道
     */
    public final void sendStatisticCmd(@NonNull Channel channel, Action0 call) {
        // This check schedules the loading dialog to close after 30 000 ms, separate from the 60 s
        // duration set in processEntity.
        this.dismissLoadingAfter(30 * 1000, null);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added. Month 3 and day 7 give a string ending in
        // "0307".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String date = "" + year + padTwoDigits(month) + padTwoDigits(day);
        SendCmdInterfaceUtils.getInstance().getPeopleCountDay(
                        date,
                        channel.getParentDeviceId(),
                        Integer.parseInt(channel.getChannelId()))
                .subscribe(new Action1<ResponseData<CmdResult<StatisticBean>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<StatisticBean>> cmdResultResponseData) {

                        // Transport errors and command-level errors both take this path and show
                        // the server message with a generic fallback.
                        if (cmdResultResponseData.hasError() || SmartTaskUtils.hasCmdError(cmdResultResponseData)) {
                            dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                                @Override
                                public void onRetry() {
                                    showRequestError(cmdResultResponseData);
                                }
                            });
                            return;
                        }
                        // A response without errors but with null data gets the plain "request
                        // failed" toast instead.
                        if (cmdResultResponseData.isDataNull()) {
                            dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                                @Override
                                public void onRetry() {
                                    showRequestFailToast();
                                }
                            });
                            return;
                        }
                        // Success only requires an error-free, non-null response; the returned
                        // statistics are not inspected.
                        if (call != null) {
                            call.call();
                        }
                    }

                    private void showRequestError(
                            ResponseData<CmdResult<StatisticBean>> cmdResultResponseData) {
                        showErrorWithFallback(cmdResultResponseData, getString(R.string.request_fail));
                    }

                    private void showRequestFailToast() {
                        ToastUtils.showToastRes(currentActivity, R.string.request_fail);
                    }
                });
    }

    public final void handleEntity(IndexableEntity entity) {
        // A null entity only produces a data-error toast through the loading listener.
        if (entity == null) {
            dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                @Override
                public void onRetry() {
                    showDataError();
                }
            });
        } else if (entity instanceof Device) {
            Device device = (Device) entity;
            // A device whose ability string contains "abilityauth" needs an authorisation lookup
            // at device level, signalled by channel "-1". Other devices go straight to openEntity
            // once loading is dismissed.
            if (device.getDeviceAbility().contains("abilityauth")) {
                // 含有安全合规能力
                fetchTargetsAuth(device.getDeviceId(), "-1", true);
            } else {
                dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                    @Override
                    public void onRetry() {
                        openEntity();
                    }
                });
            }
        } else if (entity instanceof Channel) {
            Channel channel = (Channel) entity;
            // A null channel ability counts as empty, so such channels skip the auth lookup and
            // have their parent device queried instead.
            String channelAbility = channel.getChannelAbility() != null ? channel.getChannelAbility() : "";
            if (channelAbility.contains("abilityauth")) {
                fetchTargetsAuth(channel.getParentDeviceId(), channel.getChannelId(), false);
            } else {
                // The result arrives through the getDevChannelData observer, which continues with
                // onChannelListResult and handleDevInfo.
                loadChannelDevices(channel);
            }
        } else {
            dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                @Override
                public void onRetry() {
                    showUnknownEntityError();
                }
            });
        }
    }

    private void showDataError() {
        ToastUtils.showToastRes(this, R.string.data_error);
    }

    private void showUnknownEntityError() {
        ToastUtils.showToastRes(this, R.string.data_error);
    }

    public final void loadChannelDevices(Channel channel) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", channel.getParentDeviceId());
        // Only device_id goes into params. The GB28181 flag comes from the channel, and the
        // remaining flags are fixed.
        viewModel.queryDeviceChannel(channel.getParentDeviceId(), channel.isGB28181(), true, params, false, false);
    }

    public final void setSelectedEntity(IndexableEntity entity) {
        selectedEntity = entity;
        // Clearing here keeps a new selection from carrying over the channel ids authorised for
        // the previous one.
        channelIds.clear();
    }

    /**
     * 安全合规
     *
     * @param deviceId  设备ID
     * @param channelId 通道ID
     * @param isDevice  是否是设备：设备 true; 通道 false
     */
    public final void fetchTargetsAuth(String deviceId, String channelId, boolean isDevice) {
        // The response is handled in handleAuthResult. isDevice chooses whether the device state
        // or the channel state decides the outcome.
        viewModel.fetchTargetsAuth(deviceId, channelId)
                .subscribe(new Action1<ResponseData<GetTargetsAuthVo>>() {
                    @Override
                    public void call(ResponseData<GetTargetsAuthVo> loadAuthGroupResponseData) {
                        handleAuthResult(isDevice, loadAuthGroupResponseData);
                    }
                });
    }

    private void handleAuthResult(boolean isDevice, ResponseData<GetTargetsAuthVo> loadAuthGroupResponseData) {
        // An error shows the server message with a fallback; a null payload shows only the generic
        // data-error text. Either way the flow stops here.
        if (loadAuthGroupResponseData.hasError() || loadAuthGroupResponseData.isDataNull()) {
            dismissLoading();
            if (loadAuthGroupResponseData.hasError()) {
                showErrorWithFallback(loadAuthGroupResponseData, getString(R.string.data_error));
            } else {
                ToastUtils.showToastIfNotEmpty(this, getString(R.string.data_error));
            }
            return;
        }
        dismissLoadingWithListener(new LoadingDialog.DialogListener() {
            @Override
            public void onRetry() {
                GetTargetsAuthVo vo = loadAuthGroupResponseData.getData();
                // Only the exact string "OPENED" counts as granted. Any other state, including
                // null, opens the consent dialog.
                if (isDevice ? "OPENED".equals(vo.getDeviceState()) :
                        "OPENED".equals(vo.getChannelState())) {
                    // 权限已开启，进入后续流程
                    openEntity();
                } else {
                    showProtocolDialog();
                }
            }
        });
    }

    public final void loadAuthData() {
        // Called from the consent dialog's positive button. It asks to set "OPENED" for the
        // device-level id plus every locally stored channel with the auth ability.
        showLoading(false);
        channelIds = buildAuthChannelIds(selectedEntity);
        viewModel.setTargetsAuth(getDeviceIdOf(selectedEntity), "OPENED",
                        channelIds)
                .subscribe(new Action1<ResponseData>() {
                    @Override
                    public void call(ResponseData responseData) {
                        handleSetAuthResult(responseData);
                    }
                });

    }

    private void handleSetAuthResult(ResponseData responseData) {
        // protocolDialog is dismissed only on success, so after a failure the user stays on the
        // consent dialog and can accept again.
        dismissLoadingWithListener(new LoadingDialog.DialogListener() {
            @Override
            public void onRetry() {
                if (responseData.isSuccess()) {
                    protocolDialog.dismiss();
                    openEntity();
                } else {
                    showErrorToastIfNeed(responseData);
                }
            }
        });
    }

    public final void openEntity() {
        // Type three with a device: an online device opens the people-group screen; an offline one
        // shows a toast. For any other type a Device pick matches neither branch.
        if (Application.isTypeThree(type) && selectedEntity instanceof Device) {
            Device device = (Device) selectedEntity;
            if (device.isOnline()) {
                PeopleGroupActivity.start(this, device.getDeviceName(), device.getDeviceId(),
                        device.getDeviceType());
            } else {
                ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.device_offline));
            }
        } else if (selectedEntity instanceof Channel) {
            // 通道校验行为分析人数统计权限
            Channel channel = (Channel) selectedEntity;
            // Type two channels must pass the people-count query before being returned. Other
            // channels, including type three channel picks, are returned directly.
            if (Application.isTypeTwo(type)) {
                sendStatisticCmd(channel, new Action0() {
                    @Override
                    public void call() {
                        onChannelSelected(channel);
                    }
                });
                return;
            }

            // 进入后续处理
            returnSelectedChannel(channel);
        }
    }

    private void onChannelSelected(Channel channel) {
        returnSelectedChannel(channel);
    }

    private void onEntitySelected(IndexableEntity entity) {
        handleEntity(entity);
    }

    public final List<String> buildAuthChannelIds(IndexableEntity entity) {
        // The list always starts with "-1" for the device itself, then adds stored channels of the
        // same parent whose ability contains "abilityauth". Channels 1 and 2, where only 2 has the
        // ability, give ["-1", "2"].
        List<String> channelIds = new ArrayList<>();
        channelIds.add("-1");
        List<Channel> channels = AppDatabase.getInstance().channelDao().getByParentDeviceId(getDeviceIdOf(entity));
        // With no stored channels the result is just ["-1"].
        if (ArrayUtil.isEmpty(channels))
            return channelIds;
        for (Channel channel : channels) {
            if (channel.getChannelAbility() != null &&
                    channel.getChannelAbility().contains("abilityauth")) {
                channelIds.add(channel.getChannelId());
            }
        }
        return channelIds;
    }

    public final void handleDevInfo(DevInfoBean devInfoBean) {
        // devInfoBean must be non-null. Its ability string decides the same device-level auth
        // branch that handleEntity uses for Device picks.
        if (devInfoBean.getAbility() != null &&
                devInfoBean.getAbility().contains("abilityauth")) {
            // 含有安全合规能力
            fetchTargetsAuth(devInfoBean.getDeviceId(), "-1", true);
        } else {
            dismissLoadingWithListener(new LoadingDialog.DialogListener() {
                @Override
                public void onRetry() {
                    openEntity();
                }
            });
        }
    }

    public final void showProtocolDialog() {
        // The callback is set only when the dialog is first built. Its position strings are
        // "title" (open the protocol page), "positive" (loadAuthData) and "negative" (close).
        if (protocolDialog == null) {
            protocolDialog = new DeviceProtocolDialog(this, 0);
            protocolDialog.setCallback(new Action1<String>() {
                @Override
                public void call(String position) {
                    if (position == null) {
                        return;
                    }
                    switch (position) {
                        case "title":
                            WebViewActivity.launch(EnterpriseSmartFuncSelectDeviceActivity.this,
                                    "https://static.example/app/facial_recognition_protocol.html",
                                    EnterpriseSmartFuncSelectDeviceActivity.this
                                            .getString(R.string.target_identify_use_protocol));
                            break;
                        case "positive":
                            loadAuthData();
                            break;
                        case "negative":
                            protocolDialog.dismiss();
                            break;
                        default:
                            Timber.d("Unexpected position clicked on device protocol dialog.");
                    }
                }
            });
        }
        // Calling again while the dialog is visible does nothing, so repeated auth failures cannot
        // stack dialogs.
        if (protocolDialog.isShowing()) {
            return;
        }
        protocolDialog.show();
    }

    public String padTwoDigits(int day) {
        // Values 0–9 give 0 when divided by 10, so 7 becomes "07"; 12 stays "12".
        if (day / 10 == 0) {
            return "0" + day;
        } else {
            return String.valueOf(day);
        }
    }

    @Override
    public void initParam(Intent intent) {
        // Without an intent the fields keep their defaults: type 0 and a null id.
        if (intent == null) {
            return;
        }
        deviceChannelId = intent.getStringExtra("device_channel_id");
        type = intent.getIntExtra("type", 0);
        devicePath = deviceChannelId;
    }

    @Override
    public void onNodeSelected(Node node) {
        // Only forwards the node to the adapter; the selection-and-check flow starts from the
        // item-click handlers below.
        adapter.setSelectedNode(node);
    }

    @Override
    public void onNvrItemClick(int position, Node node) {
        // Only type three handles NVR rows here, and only when the node holds a Device; other
        // types keep the base-class behaviour.
        if (!Application.isTypeThree(type)) {
            super.onNvrItemClick(position, node);
            return;
        }

        IndexableEntity entity = node.getEntity() instanceof Device ? (Device) node.getEntity() : null;
        if (entity == null) {
            ToastUtils.showToastRes(currentActivity, R.string.data_error);
            return;
        }

        setSelectedEntity(entity);
        processEntity(entity);
    }

    @Override
    public void onIpcItemClick(int position, Node node) {
        // External nodes, collapsed nodes and the node already checked are ignored, so clicking
        // the current pick does not restart the checks.
        if (node.isExternal() || !node.isExpanded()) {
            // 外部设备或者未展开，抛弃操作
            return;
        }
        if (node.isChecked()) {
            return;
        }

        IndexableEntity entity = null;
        // Type three accepts only Device nodes. Other types accept channels directly, or turn a
        // device into a channel.
        if (Application.isTypeThree(type)) {
            if (node.getEntity() instanceof Device) {
                entity = (Device) node.getEntity();
            }
        } else {
            if (node.getEntity() instanceof Channel) {
                entity = (Channel) node.getEntity();
            } else if (node.getEntity() instanceof Device) {
                Channel channel = BeanTransformUtil.deviceToChannel((Device) node.getEntity());
                // The converted channel gets an empty ability, so handleEntity never runs an auth
                // lookup on it and queries its parent device instead.
                channel.setChannelAbility("");
                entity = channel;
            } else {
                Timber.d("unknown data type");
            }
        }

        if (entity == null) {
            ToastUtils.showToastRes(currentActivity, R.string.data_error);
            return;
        }
        setSelectedEntity(entity);
        processEntity(entity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any OK result carrying "SELECTED_CHANNEL" is passed up to this screen's caller, whatever
        // the request code. This includes the search screen opened with request code 0.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        Channel channel = (Channel) data.getSerializableExtra("SELECTED_CHANNEL");
        if (channel == null) {
            return;
        }

        setResultChannel(channel);
        finish();
    }

    public final void setResultChannel(@NonNull Channel channel) {
        // A missing channel model is filled from the local copy of the same parent and channel id
        // when that copy has one.
        if (TextUtils.isEmpty(channel.getChannelModel())) {
            Channel temp = SqlUtil.getChannelByDeviceAndId(channel.getParentDeviceId(), channel.getChannelId());
            if (temp != null && !TextUtils.isEmpty(temp.getChannelModel())) {
                channel.setChannelModel(temp.getChannelModel());
            }
        }
        Intent intent = new Intent();
        intent.putExtra("SELECTED_CHANNEL", channel);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        handleViewClick(this, v);
    }

    public final void returnSelectedChannel(Channel channel) {
        // Loading is dismissed before the null and offline checks, so those early returns still
        // leave the screen usable.
        dismissLoading();
        if (channel == null) {
            return;
        }
        // An offline channel is rejected with a toast and the screen stays open for another
        // choice.
        if (!channel.isOnline()) {
            ToastUtils.showToastIfNotEmpty(currentActivity, getString(R.string.device_offline));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("SELECTED_CHANNEL", channel);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Device picks give their own id and channel picks their parent's id. Anything else, including
     * null, gives "", which then drives the database lookup in buildAuthChannelIds.
     */
    public final String getDeviceIdOf(IndexableEntity entity) {
        if (entity instanceof Device) {
            return ((Device) entity).getDeviceId();
        } else if (entity instanceof Channel) {
            return ((Channel) entity).getParentDeviceId();
        }
        return "";
    }

    public static final void handleViewClick(final EnterpriseSmartFuncSelectDeviceActivity activity,
                                             final View view) {
        int i = view.getId();
        // The left button acts as back. The right button opens the search screen for a result that
        // returns through onActivityResult.
        if (i == R.id.event_track_fl_left) {
            activity.onBackPressed();
        } else if (i == R.id.event_track_fl_right) {
            EnterpriseSmartFuncSearchActivity.startForResult(activity.currentActivity, activity.deviceChannelId,
                    activity.type, 0);
        }
    }
}
