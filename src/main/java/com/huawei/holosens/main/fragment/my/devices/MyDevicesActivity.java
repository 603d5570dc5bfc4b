/*
 * Shows the user's devices as a three-level expandable tree of groups, devices and channels,
 * fetched from the device-tree endpoint and rebuilt into treeNodes for the NodeTreeAdapter. Row
 * actions from the three tree providers come back through the NodeTreeOnClickListener callbacks,
 * keyed by level (1 group, 2 device, 3 channel), and open edit, rename or lookup screens, delete
 * through the server, or start the multi-play screen. A RESULT_OK from most screens started for a
 * result refetches the whole tree. A delete that does not hit the tree's last row instead removes
 * the node locally and patches its parent's counters. Checked device rows collect in
 * selectedNodes, which feeds the group-move request, and the title bar adds scanning behind a
 * camera permission and sharing behind a server check.
 */
package com.huawei.holosens.main.fragment.my.devices;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.CheckShareEnableBean;
import com.huawei.holosens.ui.devices.list.data.model.DelDevChannels;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.DeviceType;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.main.fragment.device.CaptureActivity;
import com.huawei.holosens.main.fragment.device.ChannelNameEditActivity;
import com.huawei.holosens.main.fragment.device.DevEditActivity;
import com.huawei.holosens.main.fragment.device.DevNameEditActivity;
import com.huawei.holosens.main.fragment.device.DevSearchActivity;
import com.huawei.holosens.main.fragment.device.GroupEditActivity;
import com.huawei.holosens.main.fragment.device.GroupMoveActivity;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.home.share.DeviceChooseToShareActivity;
import com.huawei.holosens.view.CenterLayoutManager;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.utils.HeaderUtil;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.main.fragment.device.tree.provider.device.FirstProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.device.SecondProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.device.ThirdProvider;
import com.huawei.holosens.main.fragment.device.PadUtils;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.huawei.holosens.App;
import com.huawei.holosens.utils.ToastUtils;

public class MyDevicesActivity extends BaseActivity implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener {
    /**
     * Root list of the tree, holding one FirstNode per group, each with SecondNode devices that
     * hold ThirdNode channels. Most walkers here cast entries at each depth to exactly these
     * types, so nothing else may be placed in it. buildTree or loadDefaultGroup clears and refills
     * it, and it is then handed to treeAdapter.setList.
     */
    public final List<BaseNode> treeNodes = new ArrayList<>();
    /**
     * Nodes the user has checked in check mode, added by onCheck and removed by device id in
     * removeSelected. Every reader casts entries to SecondNode, so only device nodes may be put
     * here.
     */
    public final List<BaseNode> selectedNodes = new ArrayList<>();
    /**
     * Groups from the last successful tree response, replaced on each fetch; the search screen
     * receives this list as its source.
     */
    public List<DevGroupBean> groups = new ArrayList<>();
    public NodeTreeAdapter treeAdapter;
    public RefreshLayout refreshLayout;
    public RecyclerView deviceList;
    public CenterLayoutManager layoutManager;
    public RelativeLayout noDeviceLayout;
    public ImageView noDeviceImage;
    public TextView selectedCountView;
    public TextView groupMoveView;
    /**
     * Search hit returned by the search screen; scrollToDevice reads its group, device, channel
     * and type.
     */
    public DevSearch searchResult;

    /**
     * Unchecks each tree device whose id matches a selected entry, then redraws, empties the
     * selection and resets the counter and the move button.
     */
    public void clearSelection() {
        for (int i = 0; i < treeNodes.size(); i++) {
            FirstNode groupNode = (FirstNode) treeNodes.get(i);
            for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
                for (BaseNode item : selectedNodes) {
                    // Tree rows with no bean or no device id are skipped; matching is by id, not
                    // by node identity.
                    if (deviceNode.getmDevBean() != null && deviceNode.getmDevBean().getDevice_id() != null
                            && deviceNode.getmDevBean().getDevice_id().equals(((SecondNode) item).getmDevBean().getDevice_id())) {
                        deviceNode.setChecked(false);
                    }
                }
            }
        }
        // setList hands the tree back to the adapter so the cleared check flags are redrawn.
        treeAdapter.setList(treeNodes);
        selectedNodes.clear();
        selectedCountView.setText(String.valueOf(selectedNodes.size()));
        // selectedNodes was just cleared, so the size is 0 here and only the else branch runs:
        // gray text, with this activity attached again as the move button's listener.
        if (selectedNodes.size() > 0) {
            groupMoveView.setTextColor(getResources().getColor(R.color.main));
            groupMoveView.setOnClickListener(null);
        } else {
            groupMoveView.setTextColor(getResources().getColor(R.color.gray));
            groupMoveView.setOnClickListener(this);
        }
    }

    /**
     * Finds the channel by device id and channel id, keeping the group, device and channel indices
     * of the last match, and reports whether that spot is the final channel of the final device of
     * the final group. With no match all three indices stay 0, so the result is true only when the
     * first group's first device's first channel is also the tree's last row.
     */
    public final boolean isLastChannel(String deviceId, int channelId) {
        int lastGroupIndex = 0, lastDeviceIndex = 0, lastChannelIndex = 0;
        for (int i = 0; i < treeNodes.size(); i++) {
            FirstNode groupNode = (FirstNode) treeNodes.get(i);
            for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
                if (deviceNode.getmDevBean().getDevice_id().equals(deviceId)) {
                    for (int k = 0; k < deviceNode.getChildNode().size(); k++) {
                        ThirdNode channelNode = (ThirdNode) deviceNode.getChildNode().get(k);
                        if (channelNode.getmChannel().getChannel_id() == channelId) {
                            lastGroupIndex = i;
                            lastDeviceIndex = j;
                            lastChannelIndex = k;
                        }
                    }
                }
            }
        }
        // Example: with two groups, the second holding three devices and its third device holding
        // four channels, a match at i=1, j=2, k=3 returns true, while k=2 returns false.
        return lastGroupIndex == treeNodes.size() - 1
                && lastDeviceIndex == treeNodes.get(lastGroupIndex).getChildNode().size() - 1
                && lastChannelIndex == treeNodes.get(lastGroupIndex).getChildNode().get(lastDeviceIndex).getChildNode().size() - 1;
    }

    /**
     * Same scan as isLastChannel one level up: true when the matched device is the last device in
     * the last group. With no match both indices stay 0.
     */
    public final boolean isLastDevice(String deviceId) {
        int lastGroupIndex = 0, lastDeviceIndex = 0;
        for (int i = 0; i < treeNodes.size(); i++) {
            FirstNode groupNode = (FirstNode) treeNodes.get(i);
            for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
                if (deviceNode.getmDevBean().getDevice_id().equals(deviceId)) {
                    lastGroupIndex = i;
                    lastDeviceIndex = j;
                }
            }
        }
        // Example: two groups whose second holds three devices; a match at i=1, j=2 returns true,
        // and a match in group 0 returns false.
        return lastGroupIndex == treeNodes.size() - 1 && lastDeviceIndex == treeNodes.get(lastGroupIndex).getChildNode().size() - 1;
    }

    /**
     * Deletes one device or channel on the server and, on code 1000, removes the node from the
     * adapter and patches the counters of its parent. Other codes leave the tree unchanged and
     * show a toast when ErrorUtil says the code should be shown.
     */
    public final void deleteDeviceNode(int type, BaseNode node, String deviceId, int channelId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        List<DelDevChannels> channelsList = new ArrayList<>();
        channelsList.add(new DelDevChannels(deviceId, channelId));
        // fastjson turns the list into a JSON array, so deviceChannels carries a single object
        // with the device id and channel id.
        map.put("deviceChannels", JSON.toJSON(channelsList));
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext).deleteDev(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> dataOrigin) {
                if (dataOrigin.getCode() == 1000) {
                    // The node is removed before updateCounts runs; updateCounts only looks up the
                    // parent row's position, which is still in the adapter.
                    treeAdapter.remove(node);
                    updateCounts(type, node);
                } else if (ErrorUtil.INSTANCE.shouldShowError(dataOrigin.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(dataOrigin.getCode()));
                }
            }
        });
    }

    /**
     * Sends the same one-entry delete request as deleteDeviceNode, but on success refetches the
     * whole tree instead of editing it in place.
     */
    public final void deleteDevice(String deviceId, int channelId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        List<DelDevChannels> channelsList = new ArrayList<>();
        channelsList.add(new DelDevChannels(deviceId, channelId));
        map.put("deviceChannels", JSON.toJSON(channelsList));
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext).deleteDev(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> dataOrigin) {
                // Code 1000 is the success check shared by every request in this class.
                if (dataOrigin.getCode() == 1000) {
                    reloadDeviceTree(true);
                } else if (ErrorUtil.INSTANCE.shouldShowError(dataOrigin.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(dataOrigin.getCode()));
                }
            }
        });
    }

    /**
     * Deletes a group by group_id and refetches the tree on success; failures only show a toast
     * when ErrorUtil allows it.
     */
    public final void deleteGroup(String groupId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("group_id", groupId);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext).deleteDevGroup(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> dataOrigin) {
                if (dataOrigin.getCode() == 1000) {
                    reloadDeviceTree(true);
                } else if (ErrorUtil.INSTANCE.shouldShowError(dataOrigin.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(dataOrigin.getCode()));
                }
            }
        });
    }

    /**
     * Level 2 opens device renaming and level 3 opens channel renaming, both with request code
     * 105, so a RESULT_OK refetches the tree in onActivityResult. Group rows do nothing here.
     */
    @Override
    public void onRename(int level, BaseNode node) {
        switch (level) {
            case 2:
                SecondNode device = (SecondNode) node;
                Intent intent = new Intent(mContext, DevNameEditActivity.class);
                intent.putExtra("from_dev_channel", true);
                intent.putExtra("dev_bean", device.getmDevBean());
                startActivityForResult(intent, 105);
                break;
            case 3:
                ThirdNode channel = (ThirdNode) node;
                Intent intent1 = new Intent(mContext, ChannelNameEditActivity.class);
                intent1.putExtra("from_dev_channel", true);
                intent1.putExtra("channel_bean", channel.getmChannel());
                startActivityForResult(intent1, 105);
                break;
            default:
                break;
        }
    }

    /**
     * Devices always send their own device id; NVR devices send channel -1, other devices channel
     * 0, and a channel sends its own channel id.
     */
    public final void deleteNode(int level, BaseNode node) {
        // 删除最后一个节点时重新加载整棵树，否则只在本地移除该节点
        if (level == 2) {
            SecondNode device = (SecondNode) node;
            if (isLastDevice(device.getmDevBean().getDevice_id())) {
                // Example: an NVR that is the last device of the last group goes to deleteDevice
                // with channel -1, so the whole tree is refetched afterwards.
                if (DeviceType.isNvr(device.getmDevBean().getDevice_type())) {
                    deleteDevice(device.getmDevBean().getDevice_id(), -1);
                } else {
                    deleteDevice(device.getmDevBean().getDevice_id(), 0);
                }
            } else {
                if (DeviceType.isNvr(device.getmDevBean().getDevice_type())) {
                    deleteDeviceNode(level, node, device.getmDevBean().getDevice_id(), -1);
                } else {
                    deleteDeviceNode(level, node, device.getmDevBean().getDevice_id(), 0);
                }
            }
        } else {
            ThirdNode channel = (ThirdNode) node;
            // The channel bean's device id is the one buildTree copied in from its parent device.
            if (isLastChannel(channel.getmChannel().getDevice_id(), channel.getmChannel().getChannel_id())) {
                deleteDevice(channel.getmChannel().getDevice_id(), channel.getmChannel().getChannel_id());
            } else {
                deleteDeviceNode(level, node, channel.getmChannel().getDevice_id(), channel.getmChannel().getChannel_id());
            }
        }
    }

    /**
     * Routes a plain row tap by level: groups expand or collapse, devices with children do the
     * same, and channel or childless device taps open the player unless the adapter is in check
     * mode.
     */
    @Override
    public void onClicked(int level, BaseNode node, int position) {
        switch (level) {
            case 1:
                treeAdapter.expandOrCollapse(position, true, true);
                break;
            case 2:
                // Any device with child rows toggles instead of playing, whatever its type.
                if (node.getChildNode().size() > 0) {
                    treeAdapter.expandOrCollapse(position, true, true);
                } else {
                    SecondNode device = (SecondNode) node;
                    // A childless NVR does nothing on tap; a childless non-NVR device plays with
                    // channel 0, which matches the channel id openPlayer gives device entries.
                    if (!DeviceType.isNvr(device.getmDevBean().getDevice_type()) && (!treeAdapter.isCheckStatus())) {
                        openPlayer(device.getmDevBean().getDevice_id(), 0);
                    }
                }
                break;
            case 3:
                if (!treeAdapter.isCheckStatus()) {
                    ThirdNode channel = (ThirdNode) node;
                    openPlayer(channel.getmChannel().getDevice_id(), channel.getmChannel().getChannel_id());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes every selected entry whose device id equals that of the given node, so duplicates
     * added by repeated checks go too.
     */
    public final void removeSelected(BaseNode node) {
        // Walking from the end keeps indices not yet visited valid after each remove.
        for (int i = selectedNodes.size() - 1; i >= 0; i--) {
            if (((SecondNode) selectedNodes.get(i)).getmDevBean().getDevice_id().equals(((SecondNode) node).getmDevBean().getDevice_id())) {
                selectedNodes.remove(i);
            }
        }
    }

    /**
     * Groups open GroupEditActivity with request code 103; devices and channels both open
     * DevEditActivity with code 105, where edit_from_dev tells which bean was sent.
     */
    @Override
    public void onEdit(int level, BaseNode node) {
        switch (level) {
            case 1:
                FirstNode group = (FirstNode) node;
                Intent intent = new Intent(mContext, GroupEditActivity.class);
                intent.putExtra("dev_group", group.getmGroupBean());
                startActivityForResult(intent, 103);
                break;
            case 2:
                SecondNode device = (SecondNode) node;
                Intent intent1 = new Intent(mContext, DevEditActivity.class);
                intent1.putExtra("edit_from_dev", true);
                // An own_type of 2 opens the edit screen with only_look_up set.
                intent1.putExtra("only_look_up", device.getmDevBean().getOwn_type() == 2 ? true : false);
                intent1.putExtra("dev_bean", device.getmDevBean());
                startActivityForResult(intent1, 105);
                break;
            case 3:
                ThirdNode channel = (ThirdNode) node;
                Intent intent2 = new Intent(mContext, DevEditActivity.class);
                intent2.putExtra("edit_from_dev", false);
                intent2.putExtra("only_look_up", channel.getmChannel().getOwn_type() == 2 ? true : false);
                intent2.putExtra("channel_bean", channel.getmChannel());
                startActivityForResult(intent2, 105);
                break;
            default:
                break;
        }
    }

    /**
     * Group deletes go straight to the server by group id; device and channel deletes go through
     * deleteNode, which chooses between a local removal and a full refetch.
     */
    @Override
    public void onDelete(int level, BaseNode node) {
        switch (level) {
            case 1:
                FirstNode group = (FirstNode) node;
                deleteGroup(group.getmGroupBean().getGroup_id());
                break;
            case 2:
            case 3:
                deleteNode(level, node);
                break;
            default:
                // Ignored
                break;
        }
    }

    /**
     * Opens DevEditActivity with only_look_up forced true for devices and channels; groups are
     * ignored.
     */
    @Override
    public void onLookup(int level, BaseNode node) {
        switch (level) {
            case 2:
                SecondNode device = (SecondNode) node;
                Intent intent1 = new Intent(mContext, DevEditActivity.class);
                intent1.putExtra("only_look_up", true);
                intent1.putExtra("edit_from_dev", true);
                intent1.putExtra("dev_bean", device.getmDevBean());
                // Started without a request code, so returning from the lookup never refetches the
                // tree.
                startActivity(intent1);
                break;
            case 3:
                ThirdNode channel = (ThirdNode) node;
                Intent intent2 = new Intent(mContext, DevEditActivity.class);
                intent2.putExtra("only_look_up", true);
                intent2.putExtra("edit_from_dev", false);
                intent2.putExtra("channel_bean", channel.getmChannel());
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * Adds or removes the node in the selection, then shows the new count and colours the move
     * button by whether anything is selected.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onCheck(int level, BaseNode node, boolean isNodeChecked) {
        if (isNodeChecked) {
            // No duplicate check: a node checked twice is added twice, and one uncheck removes
            // both through the id match.
            selectedNodes.add(node);
        } else {
            removeSelected(node);
        }
        selectedCountView.setText(String.valueOf(selectedNodes.size()));
        if (selectedNodes.size() > 0) {
            groupMoveView.setTextColor(getResources().getColor(R.color.main));
        } else {
            groupMoveView.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Sends the device ids of all selected nodes to the target group chosen on the move screen. On
     * success the selection and counter are reset and the tree is refetched; on failure the
     * selection is kept.
     */
    public final void moveSelectedToGroup(String groupId) {
        String[] devices = new String[selectedNodes.size()];
        for (int i = 0; i < selectedNodes.size(); i++) {
            SecondNode device = (SecondNode) selectedNodes.get(i);
            devices[i] = device.getmDevBean().getDevice_id();
        }

        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The ids go in as a String array under devices, with the destination under
        // target_group_id.
        map.put("devices", devices);
        map.put("target_group_id", groupId);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext).devMove(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> dataOrigin) {
                // Only the list and counter are reset; the check flags on the old nodes vanish
                // when the refetched tree replaces them.
                if (dataOrigin.getCode() == 1000) {
                    selectedNodes.clear();
                    selectedCountView.setText(String.valueOf(selectedNodes.size()));
                    reloadDeviceTree(true);
                } else if (ErrorUtil.INSTANCE.shouldShowError(dataOrigin.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(dataOrigin.getCode()));
                }
            }
        });
    }

    /**
     * Expands every group and then every device inside it through the adapter, so all channel rows
     * become visible.
     */
    public final void expandAllNodes() {
        for (int i = 0; i < treeNodes.size(); i++) {
            FirstNode groupNode = (FirstNode) treeNodes.get(i);
            // Each group is expanded before its devices, so the device rows are already in the
            // adapter's list when their positions are looked up.
            treeAdapter.expand(treeAdapter.getItemPosition(groupNode));
            for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
                treeAdapter.expand(treeAdapter.getItemPosition(deviceNode));
            }
        }
    }

    /**
     * Fetches the full group, device and channel tree. Any result other than 1000 leaves the
     * current tree on screen. finishRefresh is called for every result.
     */
    public final void fetchDeviceTree(boolean isRefreshTree) {
        // The call reads and writes treeAdapter, refreshLayout and noDeviceLayout, so initViews
        // must have set them before the first call.
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The map is empty: the request sends no body fields, only the token headers.
        param.putAll(map);
        param.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(mContext).getDevTree(param).subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
            @Override
            public void call(ResponseData<List<DevGroupBean>> responseData) {
                refreshLayout.finishRefresh();
                if (responseData.getCode() == 1000) {
                    // A null or empty list shows the empty-state layout and a single placeholder
                    // group instead of the tree.
                    groups = responseData.getData();
                    if (groups != null && groups.size() > 0) {
                        noDeviceLayout.setVisibility(View.GONE);
                        buildTree(isRefreshTree);
                    } else {
                        noDeviceLayout.setVisibility(View.VISIBLE);
                        loadDefaultGroup();
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
                    ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Pull-to-refresh goes through reloadDeviceTree(true), the same path the edit screens use, so
     * a refresh leaves groups and devices expanded.
     */
    public final void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                reloadDeviceTree(true);
            }
        });
    }

    /**
     * Sets up the refresh layout, search button, tree list, empty-state image and selection bar,
     * then starts the first tree fetch.
     */
    public final void initViews() {
        initRefreshLayout();

        findViewById(R.id.search).setOnClickListener(this);

        deviceList = findViewById(R.id.rv_list);
        layoutManager = new CenterLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        deviceList.setLayoutManager(layoutManager);

        // Each provider gets this activity as its listener, which is how row taps, checks and menu
        // actions reach the callbacks below.
        FirstProvider groupProvider = new FirstProvider(this);
        SecondProvider deviceProvider = new SecondProvider(this);
        ThirdProvider channelProvider = new ThirdProvider(this);
        treeAdapter = new NodeTreeAdapter(groupProvider, deviceProvider, channelProvider);
        // This screen manages the devices: each row offers its settings, rename and delete.
        treeAdapter.setMoving(true);
        deviceList.setAdapter(treeAdapter);

        noDeviceLayout = findViewById(R.id.no_device_layout);
        noDeviceImage = findViewById(R.id.no_device);
        // On phones the empty-state image gets new wrap-content params centred in its parent; on
        // tablets the layout's own params are kept.
        if (!PadUtils.isPad(mContext)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            noDeviceImage.setLayoutParams(params);
        }

        selectedCountView = findViewById(R.id.selected_num);
        groupMoveView = findViewById(R.id.group_move);
        selectedCountView.setOnClickListener(this);
        groupMoveView.setOnClickListener(this);

        // The fetch comes last because its callback writes into treeAdapter and refreshLayout,
        // which must already exist.
        fetchDeviceTree(true);
    }

    /* 组装所有设备和通道的播放列表，并从指定的设备或通道开始播放 */
    public final void openPlayer(String deviceId, int channelId) {
        // Only FirstNode entries of the adapter data are handled, and their children are read from
        // the model, so collapsed groups and devices are included as well.
        List<PlayBean> playBeans = new ArrayList<>();
        for (BaseNode item : treeAdapter.getData()) {
            if (item instanceof FirstNode) {
                FirstNode groupNode = (FirstNode) item;
                for (BaseNode deviceItem : groupNode.getChildNode()) {
                    if (deviceItem instanceof SecondNode) {
                        DevBean deviceBean = ((SecondNode) deviceItem).getmDevBean();
                        if (DeviceType.isNvr(deviceBean.getDevice_type())) {
                            for (BaseNode channelItem : deviceItem.getChildNode()) {
                                if (channelItem instanceof ThirdNode) {
                                    ChannelBean channelBean = ((ThirdNode) channelItem).getmChannel();
                                    // NVR channels become type 0 entries carrying the channel id;
                                    // an own_type of 2 sets the bean's last flag.
                                    PlayBean playBean = new PlayBean(0,
                                            channelBean.getDevice_id(), channelBean.getChannel_id(), channelBean.getChannel_name(),
                                            channelBean.getOwn_type() == 2 ? true : false);
                                    playBean.setAbility(channelBean.getChannel_ability());
                                    playBeans.add(playBean);
                                }
                            }
                        } else {
                            // Non-NVR devices become a single type 1 entry with channel 0, so
                            // their channel list does not take part.
                            PlayBean playBean = new PlayBean(1, deviceBean.getDevice_id(), 0,
                                    deviceBean.getDevice_name(), deviceBean.getOwn_type() == 2 ? true : false);
                            playBean.setAbility(deviceBean.getAbility());
                            playBeans.add(playBean);
                        }
                    }
                }
            }
        }

        // The last entry matching both ids wins; with no match playback starts at index 0.
        // Example: tapping the second channel of the first NVR gives index 1 if that NVR is the
        // first device in the list.
        int initIndex = 0;
        for (int j = 0; j < playBeans.size(); j++) {
            if (TextUtils.equals(deviceId, playBeans.get(j).getDeviceId()) && channelId == playBeans.get(j).getChannelId()) {
                initIndex = j;
            }
        }

        Intent intent = new Intent(mContext, JVMultiPlayActivity.class);
        // The list is passed as a Gson JSON string with span_count 1 and select_no set to the
        // start index.
        intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(playBeans));
        intent.putExtra("span_count", 1);
        intent.putExtra("select_no", initIndex);
        startActivity(intent);
    }

    /**
     * Request code 1 is the camera request made from the scan button, so a grant opens the scanner
     * with code 102, as it does when the permission was already held.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 1) {
            startActivityForResult(new Intent(mContext, CaptureActivity.class), 102);
        }
    }

    /**
     * Sets the layout and title bar, with a scan image on the right button and a share image on
     * the extended button, then builds the views; onClick handles these buttons by id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device);
        getTitleBar().init(R.drawable.selector_back_icon, -1, R.string.dev_default_group, this);
        getTitleBar().setRightButtonRes(R.mipmap.icon_scan);
        getTitleBar().setRightExtendButtonRes(R.mipmap.ic_mine_share);
        initViews();
    }

    /**
     * Shows one collapsed placeholder group with no children, labelled with the default-group
     * string, an empty id and all counts zero; used when the server returns no groups.
     */
    public final void loadDefaultGroup() {
        treeNodes.clear();
        // The loop runs once, so exactly one placeholder is added.
        for (int i = 0; i < 1; i++) {
            FirstNode groupNode = new FirstNode(new ArrayList<BaseNode>(), new DevGroupBean(getResources().getString(R.string.dev_default_group), "", 0, 0, 0, 0, 0));
            groupNode.setExpanded(false);
            treeNodes.add(groupNode);
        }
        treeAdapter.setList(treeNodes);
    }

    /**
     * Rebuilds treeNodes from groups, wrapping each device and channel bean in a tree node and
     * pushing the result to the adapter.
     */
    public final void buildTree(boolean isRefreshTree) {
        treeNodes.clear();
        for (int i = 0; i < groups.size(); i++) {
            FirstNode groupNode = new FirstNode(new ArrayList<>(), groups.get(i));
            List<BaseNode> deviceNodes = new ArrayList<>();
            List<DevBean> devices = groups.get(i).getDevice_list();

            for (DevBean deviceBean : devices) {
                // The group id is copied into each device, and the device and group ids into each
                // channel, because deleteNode, updateCounts, isLastChannel and openPlayer read
                // these ids from the beans themselves.
                deviceBean.setGroup_id(groups.get(i).getGroup_id());
                SecondNode deviceNode = new SecondNode(new ArrayList<>(), deviceBean);
                List<BaseNode> channelNodes = new ArrayList<>();
                List<ChannelBean> channels = deviceBean.getChannel_list();
                for (ChannelBean channelBean : channels) {
                    channelBean.setDevice_id(deviceBean.getDevice_id());
                    channelBean.setGroup_id(deviceBean.getGroup_id());
                    ThirdNode channelNode = new ThirdNode(channelBean);
                    channelNodes.add(channelNode);
                }
                deviceNode.setChildNode(channelNodes);
                // isRefreshTree sets the initial expanded state of both devices and groups; every
                // caller in this class passes true.
                deviceNode.setExpanded(isRefreshTree);
                deviceNodes.add(deviceNode);
            }

            groupNode.setChildNode(deviceNodes);
            groupNode.setExpanded(isRefreshTree);
            treeNodes.add(groupNode);
        }
        treeAdapter.setList(treeNodes);
    }

    /**
     * Every refetch in this class goes through here, and the flag is forwarded unchanged to
     * buildTree.
     */
    public final void reloadDeviceTree(boolean isRefreshTree) {
        fetchDeviceTree(isRefreshTree);
    }

    /**
     * Patches the counters shown on the parent row after a local delete: a device delete updates
     * its group's totals and a channel delete updates its device's totals, after which the row is
     * redrawn.
     */
    public final void updateCounts(int level, BaseNode item) {
        if (level == 2) {
            SecondNode deviceNode = (SecondNode) item;
            for (int i = 0; i < treeNodes.size(); i++) {
                FirstNode groupNode = (FirstNode) treeNodes.get(i);
                if (groupNode.getmGroupBean().getGroup_id().equals(deviceNode.getmDevBean().getGroup_id())) {
                    // The group row's adapter position is taken before the change so
                    // notifyItemChanged redraws it with the new numbers.
                    int position = treeAdapter.getItemPosition(treeNodes.get(i));
                    int deviceTotal = groupNode.getmGroupBean().getDevice_total();
                    int deviceOnlineTotal = groupNode.getmGroupBean().getDevice_online_total();
                    int nvrTotal = groupNode.getmGroupBean().getNvr_total();
                    int nvrOnlineTotal = groupNode.getmGroupBean().getNvr_online_total();
                    int ipcTotal = groupNode.getmGroupBean().getIpc_total();
                    int ipcOnlineTotal = groupNode.getmGroupBean().getIpc_online_total();
                    deviceTotal--;
                    // Example: a group at 5 devices (3 online), 2 NVRs (1 online) and 3 others (2
                    // online) that loses an online non-NVR shows 4 (2 online), 2 NVRs (1 online)
                    // and 2 others (1 online).
                    if (DeviceType.isNvr(deviceNode.getmDevBean().getDevice_type())) {
                        nvrTotal--;
                        if (deviceNode.getmDevBean().getOnline_state() == 1) {
                            nvrOnlineTotal--;
                            deviceOnlineTotal--;
                        }
                    } else {
                        ipcTotal--;
                        if (deviceNode.getmDevBean().getOnline_state() == 1) {
                            ipcOnlineTotal--;
                            deviceOnlineTotal--;
                        }
                    }
                    groupNode.getmGroupBean().setDevice_total(deviceTotal);
                    groupNode.getmGroupBean().setDevice_online_total(deviceOnlineTotal);
                    groupNode.getmGroupBean().setNvr_total(nvrTotal);
                    groupNode.getmGroupBean().setNvr_online_total(nvrOnlineTotal);
                    groupNode.getmGroupBean().setIpc_total(ipcTotal);
                    groupNode.getmGroupBean().setIpc_online_total(ipcOnlineTotal);
                    treeAdapter.notifyItemChanged(position);
                }
            }
        } else {
            // Channels are located by their copied group id first and then by device id within
            // that group.
            ThirdNode channelNode = (ThirdNode) item;
            for (int i = 0; i < treeNodes.size(); i++) {
                FirstNode groupNode = (FirstNode) treeNodes.get(i);
                if (groupNode.getmGroupBean().getGroup_id().equals(channelNode.getmChannel().getGroup_id())) {
                    for (BaseNode deviceItem : groupNode.getChildNode()) {
                        SecondNode deviceNode = (SecondNode) deviceItem;
                        if (deviceNode.getmDevBean().getDevice_id().equals(channelNode.getmChannel().getDevice_id())) {
                            int position = treeAdapter.getItemPosition(deviceItem);
                            int channelTotal = deviceNode.getmDevBean().getChannel_total();
                            int channelOnlineTotal = deviceNode.getmDevBean().getChannel_online_total();
                            channelTotal--;
                            // A channel_state of 1 is treated as online; example: 8 channels with
                            // 6 online become 7 and 5 after deleting an online channel.
                            if (channelNode.getmChannel().getChannel_state() == 1) {
                                channelOnlineTotal--;
                            }
                            deviceNode.getmDevBean().setChannel_total(channelTotal);
                            deviceNode.getmDevBean().setChannel_online_total(channelOnlineTotal);
                            treeAdapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the list to the search hit: every node is expanded, then the matching group and device
     * are found by id and the device row, or for a channel hit the matching channel row, is
     * scrolled into view.
     */
    public final void scrollToDevice() {
        // Expansion comes first so the target rows are in the adapter and getItemPosition can find
        // them.
        expandAllNodes();
        int position = 0;
        for (int i = 0; i < treeNodes.size(); i++) {
            FirstNode groupNode = (FirstNode) treeNodes.get(i);
            if (groupNode.getmGroupBean().getGroup_id().equals(searchResult.getGroup_id())) {
                groupNode.setExpanded(true);
                for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                    SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
                    if (deviceNode.getmDevBean().getDevice_id().equals(searchResult.getDevice_id())) {
                        // A search type of 2 scrolls to the device row; any other type goes on to
                        // look for the channel id under that device.
                        if (searchResult.getType() == 2) {
                            layoutManager.smoothScrollToPosition(deviceList, new RecyclerView.State(), treeAdapter.getItemPosition(deviceNode));
                            return;
                        } else {
                            // The device is marked expanded before its channel is looked up; the
                            // method returns on the first row scrolled to.
                            deviceNode.setExpanded(true);
                            for (int k = 0; k < deviceNode.getChildNode().size(); k++) {
                                ThirdNode channelNode = (ThirdNode) deviceNode.getChildNode().get(k);
                                if (channelNode.getmChannel().getChannel_id() == searchResult.getChannel_id()) {
                                    layoutManager.smoothScrollToPosition(deviceList, new RecyclerView.State(), treeAdapter.getItemPosition(channelNode));
                                    return;
                                }
                            }
                        }
                    } else {
                        // Each device that is passed over adds its channel count to a running
                        // offset.
                        position += deviceNode.getChildNode().size();
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the request code: 100 carries the target group for the move, 101 to 103 and
     * 105 refetch the tree on RESULT_OK, and 104 carries the search hit to scroll to.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The move screen returns the chosen group in the group_id extra; the selected devices
            // are then sent to it.
            case 100:
                if (resultCode == RESULT_OK) {
                    String groupId = data.getStringExtra("group_id");
                    moveSelectedToGroup(groupId);
                }
                break;
            case 101:
            case 102:
            case 103:
            case 105:
                if (resultCode == RESULT_OK) {
                    reloadDeviceTree(true);
                }
                break;
            case 104:
                if (resultCode == RESULT_OK) {
                    // The hit is read as a serializable DevSearch from the dev_bean extra before
                    // scrolling.
                    searchResult = (DevSearch) data.getExtras().getSerializable("dev_bean");
                    scrollToDevice();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the search, scan, share, clear-selection, group-move and back buttons by view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.search: // 搜索
                intent = new Intent(mContext, DevSearchActivity.class);
                // The fetched groups are passed to the search screen as a Serializable extra; its
                // result returns with code 104.
                intent.putExtra("DEV_LIST", (Serializable) groups);
                startActivityForResult(intent, 104);
                break;
            case R.id.right_btn: // 扫一扫
                // With the camera permission held the scanner opens at once; otherwise
                // EasyPermissions asks with request code 1 and a described reason, and a grant
                // continues in onPermissionsGranted.
                String[] perms = {Manifest.permission.CAMERA};
                String premissionDes;
                if (EasyPermissions.hasPermissions(mContext, perms)) {
                    startActivityForResult(new Intent(mContext, CaptureActivity.class), 102);
                } else {
                    premissionDes = CommonPermissionUtils.getInstance().describePermissions(mContext, perms);
                    EasyPermissions.requestPermissions(this, getString(R.string.permission_request, premissionDes),
                            1, perms);
                }
                break;
            case R.id.right_btn_extend: //分享
                // Asks the server whether sharing is allowed before opening the device chooser; an
                // is_can of 1 opens it, any other value shows the share-limit toast.
                BaseRequestParam shareParam = new BaseRequestParam();
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                shareParam.putAll(map);
                shareParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
                AppImpl.getInstance(this).checkShareEnable(shareParam).subscribe(new Action1<ResponseData<CheckShareEnableBean>>() {
                    @Override
                    public void call(ResponseData<CheckShareEnableBean> dataOrigin) {
                        if (dataOrigin.getCode() == 1000) {
                            if (dataOrigin.getData().getIs_can() == 1) {
                                startActivity(new Intent(MyDevicesActivity.this, DeviceChooseToShareActivity.class));
                            } else {
                                ToastUtils.showToastRes(App.getInstance(), R.string.share_user_limit_tip);
                            }
                        } else if (dataOrigin.getCode() != 21016) {
                            ToastUtils.showToastIfNotEmpty(mContext, ErrorUtil.INSTANCE.getErrorMessage(dataOrigin.getCode()));
                        }

                    }
                });
                break;
            case R.id.tv_right_extend: // 清除选择
                clearSelection();
                break;
            case R.id.group_move: // 分组移动
                // With nothing selected the move screen is not opened, even while this activity is
                // the button's listener.
                if (selectedNodes.size() <= 0) {
                    return;
                }
                intent = new Intent(mContext, GroupMoveActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.left_btn: // 返回
                finish();
                break;
            default: // Ignored
                break;
        }
    }

    /**
     * A denied camera request does nothing, so the scanner stays closed.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {}

}
