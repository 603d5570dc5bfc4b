/*
 * Shows the user's device tree with check boxes so whole devices or NVR channels can be picked and
 * shared, creating a new share for a receiver or changing an existing share when a share id is
 * passed in. The share limit request runs first, and the tree request follows its response
 * whatever the code. Checks in the tree are mirrored into selectValue, which enables the start
 * button and is turned into the device_channels list on submit. Submitting asks for a password
 * unless a recent one is still within its window, and success posts a MsgEvent and closes the
 * screen.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevCountBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.LimitBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.DeviceType;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.view.CenterLayoutManager;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import org.greenrobot.eventbus.EventBus;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.utils.HeaderUtil;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.main.fragment.device.tree.provider.select.FirstSelectProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.select.SecondSelectProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.select.ThirdSelectProvider;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.live.play.bean.SelectedItem;

/**
 * The three select providers are given this activity, which handles the check and click callbacks;
 * the lookup, rename, edit and delete callbacks do nothing here.
 */
public class ShareDeviceListActivity extends BaseActivity implements View.OnClickListener,
    NodeTreeAdapter.NodeTreeOnClickListener {
    /**
     * When empty or null a new share is created; otherwise the tree request is scoped to this
     * share and submitting modifies it.
     */
    private String shareId;
    /**
     * Sent as receiver only when a new share is created; the modify request does not carry it.
     */
    private String shareReceiver;

    public RecyclerView recyclerView;
    public CenterLayoutManager layoutManager;
    public NodeTreeAdapter treeAdapter;

    /**
     * Holds the FirstNode groups and is cleared and rebuilt on each successful tree load before
     * being handed to the adapter.
     */
    private final List<BaseNode> treeItems = new ArrayList<>();

    /**
     * Selected items keyed by type: 2 for a whole non-NVR device node, 3 for a channel node. NVR
     * device nodes are never added here, only their channels.
     */
    private List<SelectedItem> selectValue = new ArrayList<>();
    /**
     * Used as-is when the limit request fails; an item whose shared_times has reached this value
     * cannot be newly selected.
     */
    private int shareLimit = 10;
    /**
     * Built lazily on the first password prompt and then reused for later prompts and error
     * display.
     */
    private PasswordInputDialog passwordDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_list);
        initViews();
    }

    @Override
    public int getTitleBarLayoutId() {
        return -1;
    }

    private void initViews() {
        shareId = getIntent().getStringExtra("share_id");
        shareReceiver = getIntent().getStringExtra("share_receiver");
        TopBarLayout tb = findViewById(R.id.topbar);
        tb.initTopBar(R.drawable.selector_back_icon, -1, R.string.share_device, this);
        tb.setTopBarBackgroundResource(R.color.white);
        // The live play button of the shared layout is reused as the start share button.
        findViewById(R.id.btn_live_play).setOnClickListener(this);
        ((TextView) findViewById(R.id.btn_live_play)).setText(R.string.share_start);
        // 添加搜索
        findViewById(R.id.search).setOnClickListener(this);
        // The search view gets a listener but is hidden, and onClick has no case for it.
        findViewById(R.id.search).setVisibility(View.GONE);
        // 新增treeAdapter
        recyclerView = findViewById(R.id.rv_list);
        layoutManager = new CenterLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        FirstSelectProvider groupProvider = new FirstSelectProvider(this);
        SecondSelectProvider deviceProvider = new SecondSelectProvider(true, this);
        ThirdSelectProvider channelProvider = new ThirdSelectProvider(true, this);
        treeAdapter = new NodeTreeAdapter(groupProvider, deviceProvider, channelProvider);
        treeAdapter.setCheckStatus(true);
        recyclerView.setAdapter(treeAdapter);
        // Must run before the tree is built, since loadShareTree reads shareLimit to disable items
        // that reached the limit.
        loadShareLimit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.btn_live_play: // 开始分享
                // One JSON object per selected item, in the order the items were selected.
                List<JSONObject> params = new ArrayList<>();
                // 添加分享的数据
                for (SelectedItem selectedItem : selectValue) {
                    JSONObject json = new JSONObject();
                    // Type 2 items are whole non-NVR devices and are sent with channel_id "0".
                    // Anything else is treated as a channel, so a new type code would fail the
                    // ThirdNode cast.
                    if (selectedItem.getType() == 2) {
                        // 设备
                        SecondNode itemData =
                            (SecondNode) selectedItem.getNode();
                        // A whole device is sent with its own id, type and name.
                        json.put("device_id", itemData.getmDevBean().getDevice_id());
                        json.put("channel_id", "0");
                        json.put("device_type", itemData.getmDevBean().getDevice_type());
                        json.put("device_name", itemData.getmDevBean().getDevice_name());
                    } else {
                        // 通道
                        ThirdNode itemData =
                            (ThirdNode) selectedItem.getNode();
                        // A channel is sent with the device id copied onto it while the tree was
                        // built, its own channel id, and the channel name as device_name.
                        json.put("device_id", itemData.getmChannel().getDevice_id());
                        json.put("channel_id", itemData.getmChannel().getChannel_id());
                        json.put("device_type", itemData.getmChannel().getDevice_type());
                        json.put("device_name", itemData.getmChannel().getChannel_name());
                    }
                    params.add(json);
                }
                // The password step is skipped while the last successful password is under 15
                // minutes old, less a 10 second margin: 900000 - 10000 = 890000 ms. If nothing is
                // stored, the default is 0, so the password dialog is shown. The server can still
                // reject a share with 21038.
                long curTime = System.currentTimeMillis();
                // 15分钟=900000毫秒
                if (LocalStore.INSTANCE.getLong("share_password_time", 0L)
                    + 900000 - 10000 >= curTime) {
                    // 距离上次输入密码，还在15分钟内
                    submitShare("", params);
                } else {
                    // The params list built above is handed to the dialog so it is the one
                    // submitted after a password is typed.
                    showPasswordDialog(params);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts a MsgEvent with tag 16 on the default EventBus before closing, so subscribers get it
     * while this activity still exists.
     */
    private void postMsgAndFinish() {
        MsgEvent msgEvent = new MsgEvent();
        msgEvent.setMsgTag(16);
        EventBus.getDefault().post(msgEvent);
        finish();
    }

    // 获取分享数量限制
    private void loadShareLimit() {
        // No body parameters are sent; the request carries only the token header.
        BaseRequestParam params = new BaseRequestParam();
        Map<String, Object> paramMap = new LinkedHashMap<>();
        params.putAll(paramMap);
        Map<String, Object> headerMap = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        params.putAllHeader(headerMap);
        AppImpl.getInstance(this).getLimit(params)
            .subscribe(new Action1<ResponseData<LimitBean>>() {
                @Override
                public void call(ResponseData<LimitBean> responseData) {
                    // Code 1000 is handled as success and replaces the default limit with the
                    // server's share device limit.
                    if (responseData.getCode() == 1000) {
                        shareLimit = responseData.getData().getShareDeviceLimit();
                    } else {
                        // Code 21016 gets no toast; any other failure shows the mapped error
                        // message if it is not empty.
                        if (responseData.getCode() == 21016) {
                            // 不弹TOAST
                        } else {
                            ToastUtils.showToastIfNotEmpty(context,
                                ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                    // Runs after either branch, so a failed limit lookup still builds the tree
                    // with the default limit of 10.
                    loadShareTree();
                }
            });
    }

    // 加载分享树
    private void loadShareTree() {
        BaseRequestParam params = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        // Only an edit passes share_id, so the server can report which items are already in this
        // share.
        if (!TextUtils.isEmpty(shareId)) {
            paramMap.put("share_id", shareId);
        }
        params.putAll(paramMap);
        Map<String, Object> headerMap = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        params.putAllHeader(headerMap);
        AppImpl.getInstance(this).getShareTree(params)
            .subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
                @Override
                public void call(ResponseData<List<DevGroupBean>> responseData) {
                    // Only code 1000 rebuilds the tree; other codes leave the current list as it
                    // is.
                    if (responseData.getCode() == 1000) {
                        treeItems.clear();
                        // Each DevGroupBean becomes one FirstNode holding its devices, with
                        // channels below NVR devices.
                        for (int i = 0; i < responseData.getData().size(); ++i) {
                            // 将目录数量信息，赋值给首页树结构
                            if (responseData.getData().get(i).getDevice_type_count() != null) {
                                for (DevCountBean deviceCount : responseData.getData().get(i)
                                    .getDevice_type_count()) {
                                    if (deviceCount.getDevice_type().equalsIgnoreCase("NVR")) {
                                        responseData.getData().get(i)
                                            .setNvr_online_total(
                                                deviceCount.getDevice_online_total());
                                        responseData.getData().get(i)
                                            .setNvr_total(
                                                deviceCount.getDevice_total());
                                    } else if (deviceCount.getDevice_type()
                                        .equalsIgnoreCase("MEdge")) {
                                        responseData.getData().get(i)
                                            .setIvs_online_total(
                                                deviceCount.getDevice_online_total());
                                        responseData.getData().get(i)
                                            .setIvs_total(
                                                deviceCount.getDevice_total());
                                    } else {
                                        responseData.getData().get(i)
                                            .setIpc_online_total(
                                                deviceCount.getDevice_online_total());
                                        responseData.getData().get(i)
                                            .setIpc_total(
                                                deviceCount.getDevice_total());
                                    }
                                    responseData.getData().get(i)
                                        .setDevice_online_total(
                                            responseData.getData().get(i)
                                                .getDevice_online_total() + deviceCount
                                                .getDevice_online_total());
                                    responseData.getData().get(i)
                                        .setDevice_total(
                                            responseData.getData().get(i).getDevice_total()
                                                + deviceCount.getDevice_total());
                                }
                            }

                            List<BaseNode> deviceChildren =
                                new ArrayList<>();
                            for (DevBean deviceBean : responseData.getData().get(i)
                                .getDevice_list()) {
                                SecondNode deviceNode = new SecondNode(
                                    new ArrayList<>(), deviceBean);
                                deviceNode.setExpanded(false);
                                // With the default limit of 10, a non-NVR device shared 10 times
                                // that is not already in this share is disabled, while one shared
                                // 10 times and already checked stays enabled so it can be
                                // unchecked.
                                deviceNode.setShowCheck(true);
                                // 已经分享过的非NVR设备默认选中
                                deviceNode.setChecked(
                                    deviceBean.getIs_shared() == 1
                                        && !DeviceType.isNvr(deviceBean.getDevice_type()));
                                // 分享次数到达最大值，不能选择
                                deviceNode.setDisabled(
                                    !DeviceType.isNvr(deviceBean.getDevice_type())
                                        && shareLimit <= deviceBean.getShared_times()
                                        && !deviceNode
                                        .isChecked());
                                // A pre-checked non-NVR device is entered into selectValue at
                                // once, so an edit starts with its current items selected.
                                if (!DeviceType.isNvr(deviceBean.getDevice_type())
                                    && deviceNode.isChecked()) {
                                    selectValue.add(
                                        new SelectedItem(deviceNode, 2));
                                }
                                // 说明是NVR，可能有通道
                                if (DeviceType.isNvr(deviceBean.getDevice_type())
                                    && deviceBean.getChannel_list() != null
                                    && deviceBean.getChannel_list().size() > 0) {
                                    // Only NVR devices with at least one channel get channel
                                    // children; an NVR without channels stays a leaf that never
                                    // adds anything to selectValue.
                                    List<BaseNode> channelChildren =
                                        new ArrayList<>();
                                    int selectedChannelCount = 0;
                                    for (ChannelBean channelBean : deviceBean
                                        .getChannel_list()) {
                                        // Each channel gets its device's id, because submitting
                                        // and removeSelected read device_id from the channel.
                                        channelBean.setDevice_id(deviceBean.getDevice_id());
                                        ThirdNode channelNode = new ThirdNode(
                                            channelBean);
                                        channelNode.setShowCheck(true);
                                        channelNode
                                            .setChecked(channelBean.getIs_share() == 1);
                                        // Same rule as for devices: a channel at the limit is
                                        // disabled unless it is already in this share.
                                        channelNode.setDisabled(
                                            shareLimit <= channelBean.getShared_times()
                                                && !channelNode
                                                .isChecked());
                                        if (channelNode.isChecked()) {
                                            selectValue.add(new SelectedItem(channelNode, 3));
                                            selectedChannelCount += 1;
                                        }
                                        channelChildren.add(channelNode);
                                    }
                                    // The NVR node is checked only when every channel is checked;
                                    // with 4 channels of which 3 are shared it stays unchecked.
                                    if (selectedChannelCount == deviceBean.getChannel_list()
                                        .size()) {
                                        deviceNode.setChecked(true);
                                    } else {
                                        deviceNode.setChecked(false);
                                    }

                                    deviceNode.setChildNode(channelChildren);
                                }

                                deviceChildren.add(deviceNode);
                            }
                            // The group node wraps the DevGroupBean whose totals were just filled
                            // in.
                            FirstNode groupNode = new FirstNode(deviceChildren,
                                responseData.getData().get(i));
                            groupNode.setExpanded(false);
                            treeItems.add(groupNode);
                        }
                        treeAdapter.setList(treeItems);
                        // The start button is enabled only when something was pre-selected.
                        findViewById(R.id.btn_live_play).setEnabled(selectValue.size() > 0);
                    } else {
                        // Failure handling matches the limit request: no toast for 21016, the
                        // mapped message otherwise.
                        if (responseData.getCode() == 21016) {
                        } else {
                            ToastUtils.showToastIfNotEmpty(context,
                                ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                        }
                    }
                }
            });
    }

    @Override
    public void onLookup(int pos, BaseNode camera) {

    }

    @Override
    public void onRename(int pos, BaseNode camera) {

    }

    @Override
    public void onEdit(int pos, BaseNode camera) {
    }

    @Override
    public void onDelete(int pos, BaseNode camera) {
    }

    /**
     * pos is used as the node level, 2 for a device and 3 for a channel, matching the SelectedItem
     * types. Checking an NVR device fans out to its channels; any other node is added or removed
     * directly.
     */
    @Override
    public void onCheck(int pos, final BaseNode camera, boolean isChecked) {
        // 处理NVR或ECoder选中
        if (pos == 2 && DeviceType
            .isNvr(((SecondNode) camera).getmDevBean().getDevice_type())) {
            // 选中设备下的所有通道，如果已达到分享次数限制就不选中
            boolean isReachLimit = false;
            // Checking selects each channel below the limit; unchecking clears and removes each
            // channel that was checked. The NVR node itself never enters selectValue.
            for (int i = 0; i < ((SecondNode) camera).getChildNode().size(); ++i) {
                ThirdNode channelNode =
                    (ThirdNode) ((SecondNode) camera).getChildNode().get(i);
                if (isChecked) {
                    // A channel at the limit is skipped and only flags the device, so the other
                    // channels are still checked.
                    if (shareLimit <= channelNode.getmChannel().getShared_times()) {
                        isReachLimit = true;
                    } else {
                        // Already checked channels are skipped so they are not added twice.
                        if (!channelNode.isChecked()) {
                            channelNode.setChecked(true);
                            selectValue
                                .add(new SelectedItem(channelNode, 3));
                        }
                    }
                } else {
                    if (channelNode.isChecked()) {
                        channelNode.setChecked(false);
                        removeSelected(3, channelNode);
                    }
                }
            }
            // With 3 channels of which one is at the limit, the other two end up checked while the
            // device box is cleared and a tip is shown.
            if (isReachLimit) {
                // 有通道达到分享次数限制，设备设置为未选中
                ((SecondNode) camera).setChecked(false);
                ToastUtils.showToastRes(this, R.string.share_limit_nvr_tip);
            }
            treeAdapter.notifyDataSetChanged();
        } else {
            // A non-NVR device or a channel is added or removed under its own pos as the item
            // type.
            if (isChecked) {
                selectValue.add(new SelectedItem(camera, pos));
            } else {
                removeSelected(pos, camera);
            }
            // After a channel changes, its parent device's box is recomputed from all its
            // channels.
            if (pos == 3) {
                // 通道
                int deviceIndex = treeAdapter.findParentNode(camera);
                // Only a found parent at an index above 0 is updated.
                if (deviceIndex > 0) {
                    SecondNode deviceNode =
                        (SecondNode) treeAdapter
                            .getItem(deviceIndex);
                    List<BaseNode> channelChildrenTmp =
                        deviceNode
                            .getChildNode();
                    // Starts as checked and is cleared at the first unchecked sibling channel.
                    deviceNode.setChecked(true);
                    // 同一设备下的所有通道都选中了，设备也选中
                    for (BaseNode channelNodeTmp : channelChildrenTmp) {
                        if (!((ThirdNode) channelNodeTmp).isChecked()) {
                            // 通道没有选中
                            deviceNode.setChecked(false);
                            break;
                        }
                    }
                    treeAdapter.notifyDataSetChanged();
                }
            }
        }

        // 更新开始按钮状态
        findViewById(R.id.btn_live_play).setEnabled(selectValue.size() > 0);
    }

    @Override
    public void onClicked(int pos, BaseNode camera, int isExpandSmooth) {
        // Only group and device rows expand or collapse; channel clicks are ignored.
        if (pos == 1 || pos == 2) {
            treeAdapter.expandOrCollapse(isExpandSmooth, true, true);
        }
    }

    // 从已选列表中移除对应的设备或通道
    private void removeSelected(int pos, BaseNode camera) {
        // Walks backward so that removing an entry does not skip the next one, and every matching
        // entry is removed, not just the first.
        for (int i = selectValue.size() - 1; i >= 0; --i) {
            if (selectValue.get(i).getType() == pos) {
                // Devices match by device_id alone.
                if (pos == 2) {
                    SecondNode tmp =
                        (SecondNode) selectValue.get(i)
                            .getNode();
                    if (tmp.getmDevBean().getDevice_id()
                        .equals(((SecondNode) camera).getmDevBean().getDevice_id())) {
                        selectValue.remove(i);
                    }
                }
                // Channels match by device_id and channel_id together, since channel ids alone may
                // repeat across devices.
                if (pos == 3) {
                    // 通道
                    ThirdNode tmp =
                        (ThirdNode) selectValue.get(i)
                            .getNode();
                    if (tmp.getmChannel().getDevice_id()
                        .equals(((ThirdNode) camera).getmChannel().getDevice_id())
                        && tmp.getmChannel().getChannel_id() == ((ThirdNode) camera).getmChannel()
                        .getChannel_id()) {
                        selectValue.remove(i);
                    }
                }

            }
        }
    }

    private void showPasswordDialog(List<JSONObject> params) {
        // The dialog is built only once, and its listener is set on every call so that it
        // submits the params of the current call.
        if (passwordDialog == null) {
            passwordDialog = new PasswordInputDialog(context);
            passwordDialog.setTitleText(getResources()
                .getString(R.string.share_by_password_title));
            // Not cancelable, so only the negative button dismisses it.
            passwordDialog.setCancelable(false);
        }
            passwordDialog.setListener(new PasswordInputDialog.PasswordDialogListener() {
                @Override
                public void onPositiveClick() {
                    // An empty entry and an all-space entry get different tips; a valid password
                    // is submitted untrimmed.
                    if (TextUtils.isEmpty(passwordDialog.getPassword())) {
                        ToastUtils.showToastRes(context, R.string.input_password);
                    } else {
                        if (TextUtils.isEmpty(passwordDialog.getPassword().trim())) {
                            //密码只有空格
                            ToastUtils.showToastRes(context, R.string.input_space_tip);
                        } else {
                            //提交分享
                            submitShare(passwordDialog.getPassword(), params);
                        }
                    }
                }

                @Override
                public void onNegativeClick() {
                    passwordDialog.dismiss();
                }
            });
        passwordDialog.show();
    }

    /**
     * Creates a share when shareId is empty and modifies the existing share otherwise; both paths
     * handle responses the same way.
     */
    private void submitShare(String password, List<JSONObject> params) {
        // 分享成功时就不显示Dialog了
        if (TextUtils.isEmpty(shareId)) {
            // A new share carries the receiver, the selected items and, if one was typed, the
            // password.
            BaseRequestParam reqParams = new BaseRequestParam();
            LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
            paramMap.put("receiver", shareReceiver);
            paramMap.put("device_channels", JSON.toJSON(params));
            // Inside the password window an empty password is passed, so the password key is left
            // out.
            if (!TextUtils.isEmpty(password)) {
                paramMap.put("password", password);
            }
            reqParams.putAll(paramMap);
            reqParams.putAllHeader(
                HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
            AppImpl.getInstance(this).addShare(reqParams)
                .subscribe(new Action1<ResponseData<List<bean>>>() {
                    @Override
                    public void call(ResponseData<List<bean>> responseData) {
                        // On success the dialog is dismissed if it exists, and the timestamp is
                        // updated only when a password was typed, so the window runs from the last
                        // typed password and not from the last share.
                        if (responseData.getCode() == 1000) {
                            if (passwordDialog != null) {
                                passwordDialog.dismiss();
                            }

                            if (!TextUtils.isEmpty(password)) {
                                // 更新一下当前密码有效时间
                                LocalStore.INSTANCE.putLong("share_password_time",
                                    System.currentTimeMillis());
                            }
                            // Only a successful submit closes the screen; failures keep the
                            // selection for another try.
                            postMsgAndFinish();
                        } else {
                            // 21038 marks the password as wrong inside the dialog. If the dialog
                            // was never built, for example when no password was needed, the
                            // password dialog is shown.
                            if (responseData.getCode() == 21038) {
                                if (passwordDialog != null) {
                                    passwordDialog.showPasswordError();
                                } else {
                                    showPasswordDialog(params);
                                }
                            } else if (responseData.getCode() == 21016) {
                            } else {
                                ToastUtils.showToastIfNotEmpty(context,
                                    ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                            }
                        }
                    }
                });
        } else {
            // 修改分享
            final BaseRequestParam reqParams = new BaseRequestParam();
            // A modification sends share_id instead of receiver, with the same device_channels and
            // optional password.
            LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
            paramMap.put("share_id", shareId);
            paramMap.put("device_channels", JSON.toJSON(params));
            if (!TextUtils.isEmpty(password)) {
                paramMap.put("password", password);
            }
            reqParams.putAll(paramMap);
            reqParams.putAllHeader(
                HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
            AppImpl.getInstance(this).modifyShare(reqParams)
                .subscribe(new Action1<ResponseData<List<bean>>>() {
                    @Override
                    public void call(ResponseData<List<bean>> responseData) {
                        // Same success handling as a new share: dismiss the dialog, refresh the
                        // password time only for a typed password, then notify and finish.
                        if (responseData.getCode() == 1000) {
                            if (passwordDialog != null) {
                                passwordDialog.dismiss();
                            }

                            if (!TextUtils.isEmpty(password)) {
                                // 更新一下当前密码有效时间
                                LocalStore.INSTANCE.putLong("share_password_time",
                                    System.currentTimeMillis());
                            }
                            postMsgAndFinish();
                        } else {
                            // Same error handling as a new share, including reopening the dialog
                            // on 21038 when it was never built.
                            if (responseData.getCode() == 21038) {
                                if (passwordDialog != null) {
                                    passwordDialog.showPasswordError();
                                } else {
                                    showPasswordDialog(params);
                                }
                            } else if (responseData.getCode() == 21016) {
                            } else {
                                ToastUtils.showToastIfNotEmpty(context,
                                    ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                            }
                        }
                    }
                });
        }
    }
}
