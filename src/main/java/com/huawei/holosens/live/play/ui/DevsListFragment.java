/*
 * Shows a three-level tree of groups, devices and channels loaded from getDevTree, lets the user
 * check devices or channels, and hands the checked ones to the hosting JVMultiPlayActivity to
 * play. onAttach stores the activity, onCreateView inflates once and runs initView, and
 * loadDevTree's callback rebuilds treeNodes from the response. onCheck keeps selectedItems in step
 * with the checkboxes and enables the play button; on play, buildPlayBeans turns selectedItems
 * into PlayBeans before markPlayingDevices clears them. The search button opens DevSearchActivity
 * with request code 104, and onActivityResult then calls locateSearchResult. Node type 2 is always
 * cast to SecondNode and type 3 to ThirdNode.
 */
package com.huawei.holosens.live.play.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevGroupBean;
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holosens.ui.home.search.data.model.PlayBean;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.commons.DeviceType;
import com.huawei.holosens.main.fragment.device.DevSearchActivity;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.view.CenterLayoutManager;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.main.fragment.device.tree.provider.select.ThirdSelectProvider;
import com.huawei.holosens.live.play.bean.SelectedItem;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.main.fragment.device.tree.provider.select.FirstSelectProvider;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.main.fragment.device.tree.provider.select.SecondSelectProvider;

/**
 * 设备列表-树型结构.
 *
 */
public class DevsListFragment extends Fragment implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener {
    /**
     * Top-level rows; every traversal casts these to FirstNode, their children to SecondNode and
     * the grandchildren to ThirdNode, so other node kinds cannot be stored here.
     */
    public final List<BaseNode> treeNodes = new ArrayList<>();

    public CenterLayoutManager layoutManager;

    public RecyclerView recyclerView;

    public RelativeLayout noDeviceLayout;

    public View rootView;

    /**
     * Set by a cast in onAttach, so hosting this fragment in any other activity throws
     * ClassCastException.
     */
    public JVMultiPlayActivity playActivity;

    public NodeTreeAdapter nodeTreeAdapter;

    /**
     * Replaced by each successful load and also sent to the search screen; it can become null when
     * the response carries no data.
     */
    public List<DevGroupBean> groups = new ArrayList<>();

    /**
     * When true, onCheck keeps at most one entry in selectedItems.
     */
    public boolean singleSelectMode = false;

    /**
     * Checked nodes with their type (2 device, 3 channel); drives the play button, buildPlayBeans,
     * and restoring checks when the tree is rebuilt.
     */
    public List<SelectedItem> selectedItems = new ArrayList<>();

    //当前正在播放通道列表缓存
    public List<PlayBean> playingBeans = new ArrayList<>();

    /**
     * Written by onActivityResult just before locateSearchResult reads it.
     */
    public DevSearch searchResult;

    public static DevsListFragment newInstance() {
        return new DevsListFragment();
    }

    public final void initView() {
        TopBarLayout topBarLayout = rootView.findViewById(R.id.topbar);
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, R.string.device_list, this);
        topBarLayout.setTopBarBackgroundResource(R.color.bg_settings);

        rootView.findViewById(R.id.btn_live_play).setOnClickListener(this);
        // The shared layout's button carries no word; here it plays the checked channels.
        ((android.widget.TextView) rootView.findViewById(R.id.btn_live_play)).setText(R.string.confirm);
        rootView.findViewById(R.id.search).setOnClickListener(this);
        recyclerView = rootView.findViewById(R.id.rv_list);
        layoutManager = new CenterLayoutManager(playActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        FirstSelectProvider onNodeExpandListener = new FirstSelectProvider(this);
        SecondSelectProvider onNodeCheckListener = new SecondSelectProvider(this);
        ThirdSelectProvider nodeCheckListener = new ThirdSelectProvider(this);
        nodeTreeAdapter = new NodeTreeAdapter(onNodeExpandListener, onNodeCheckListener, nodeCheckListener);
        // Turns on the checkboxes that the three providers report back through onCheck.
        nodeTreeAdapter.setCheckStatus(true);
        recyclerView.setAdapter(nodeTreeAdapter);
        ImageView noDeviceView = rootView.findViewById(R.id.no_device);
        noDeviceLayout = rootView.findViewById(R.id.no_device_layout);
        // The load is asynchronous; the tree stays empty until its callback builds it.
        loadDevTree();
    }

    public void refreshDevices() {
        loadDevTree();
    }

    /**
     * 播放标注在设备列表
     */
    public final void markPlayingDevices() {
        //更新所有设备节点的状态值
        for (int i = 0; i < treeNodes.size(); i++) {
            FirstNode groupNode = (FirstNode) treeNodes.get(i);
            for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
                //nvr 情况下判断通道播放状态
                if (deviceNode.getChildNode().size() > 0) {
                    for (BaseNode channelItem : deviceNode.getChildNode()) {
                        ThirdNode channelNode = (ThirdNode) channelItem;
                        //选中正在播放的设备节点
                        for (PlayBean playBean : playingBeans) {
                            if (playBean.getDeviceId().equals(channelNode.getmChannel().getDevice_id()) && playBean.getChannelId() == channelNode.getmChannel().getChannel_id()) {
                                channelNode.setChecked(true);
                                channelNode.setDisabled(true);
                            }
                        }
                    }
                } else { //动态判断设备播放状态
                    for (PlayBean playBean : playingBeans) {
                        if (playBean.getDeviceId().equals(deviceNode.getmDevBean().getDevice_id())) {
                            deviceNode.setChecked(true);
                            deviceNode.setDisabled(true);
                        }
                    }
                }
            }
        }
        nodeTreeAdapter.setList(treeNodes);
        nodeTreeAdapter.notifyDataSetChanged();
        selectedItems.clear();
        rootView.findViewById(R.id.btn_live_play).setEnabled(false);
    }

    /**
     * 更新设备选择状态.
     *
     * @param type 节点类型.
     * @param item 选中的节点.
     */
    public final void updateSelection(int type, BaseNode item) {
        //更新所有设备节点的状态值
        for (int i = 0; i < treeNodes.size(); i++) {
            FirstNode groupNode = (FirstNode) treeNodes.get(i);
            for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
                //nvr 情况下判断通道播放状态
                if (deviceNode.getChildNode().size() > 0) {
                    for (int k = 0; k < deviceNode.getChildNode().size(); k++) {
                        // A device that has channels is always unchecked; only its channels can
                        // carry the single selection.
                        deviceNode.setChecked(false);
                        ThirdNode channelNode = (ThirdNode) deviceNode.getChildNode().get(k);
                        //已经在播放的设备/通道无需要维护选中状态
                        if (isPlaying(channelNode.getmChannel().getDevice_id(), channelNode.getmChannel().getChannel_id())) {
                            continue;
                        }
                        //通道选中情况
                        if (type == 3) {
                            ThirdNode channel = (ThirdNode) item;
                            //选中与所选通道一致的节点
                            if (channel.getmChannel().getDevice_id().equals(channelNode.getmChannel().getDevice_id()) && channel.getmChannel().getChannel_id() == channelNode.getmChannel().getChannel_id()) {
                                channelNode.setChecked(true);
                                continue;
                            }
                        }
                        //设备为未选中状态
                        channelNode.setChecked(false);
                    }
                } else { //动态判断设备播放状态
                    //已经在播放的设备无需要维护选中状态
                    if (isPlaying(deviceNode.getmDevBean().getDevice_id(), 0)) {
                        continue;
                    }
                    //单设备选中且是当前设备
                    if (type == 2 && ((SecondNode) item).getmDevBean().getDevice_id().equals(deviceNode.getmDevBean().getDevice_id())) {
                        deviceNode.setChecked(true);
                        continue;
                    }
                    //设备为未选中状态
                    deviceNode.setChecked(false);
                }
            }
        }
        nodeTreeAdapter.setNewInstance(treeNodes);
    }

    public void setSingleSelectMode(boolean enableSingleSelect) {
        singleSelectMode = enableSingleSelect;
    }

    /**
     * 构建默认分组
     */
    public final void buildDefaultGroupTree() {
        treeNodes.clear();
        for (int i = 0; i < 1; i++) {
            FirstNode groupNode = new FirstNode(new ArrayList<>(), new DevGroupBean(getResources().getString(R.string.dev_default_group), "", 0, 0, 0, 0, 0));
            groupNode.setExpanded(false);
            treeNodes.add(groupNode);
        }
        nodeTreeAdapter.setList(treeNodes);
    }

    /**
     * Rebuilds every node from groups; because the nodes are new objects, earlier checks are
     * restored by matching ids against selectedItems rather than by node identity.
     */
    public final void buildDeviceTree() {
        treeNodes.clear();
        for (int i = 0; i < groups.size(); i++) {
            FirstNode groupNode = new FirstNode(new ArrayList<>(), groups.get(i));
            List<BaseNode> items = new ArrayList<>();
            for (DevBean devBean : groups.get(i).getDevice_list()) {
                SecondNode deviceNode = new SecondNode(new ArrayList<>(), devBean);
                deviceNode.setExpanded(true);
                deviceNode.setChecked(false);
                deviceNode.setFromLive(true);
                //恢复设备的选中状态
                if (selectedItems.size() != 0) {
                    for (SelectedItem selectItem : selectedItems) {
                        if (selectItem.getType() == 2) {
                            if (((SecondNode) selectItem.getNode()).getmDevBean().getDevice_id().equals(deviceNode.getmDevBean().getDevice_id())) {
                                deviceNode.setChecked(true);
                            }
                        }
                    }
                }
                for (PlayBean playBean : playingBeans) {
                    //选中正在播放的非NVR设备节点
                    if (DeviceType.isNvr(deviceNode.getmDevBean().getDevice_type()) == false && playBean.getDeviceId().equals(deviceNode.getmDevBean().getDevice_id())) {
                        deviceNode.setChecked(true);
                        deviceNode.setDisabled(true);
                    }
                }
                List<BaseNode> channels = new ArrayList<>();
                for (ChannelBean channelBean : devBean.getChannel_list()) {
                    // Copies the parent's device id into each channel so later matches on device
                    // id plus channel id work at channel level.
                    channelBean.setDevice_id(devBean.getDevice_id());
                    ThirdNode channelNode = new ThirdNode(channelBean);
                    channelNode.setShowCheck(true);
                    //恢复通道设备的选中状态
                    if (selectedItems.size() != 0) {
                        for (SelectedItem selectedItem : selectedItems) {
                            if (selectedItem.getType() == 3) {
                                if (((ThirdNode) selectedItem.getNode()).getmChannel().getDevice_id().equals(channelNode.getmChannel().getDevice_id()) && ((ThirdNode) selectedItem.getNode()).getmChannel().getChannel_id() == channelNode.getmChannel().getChannel_id()) {
                                    channelNode.setChecked(true);
                                }
                            }
                        }
                    }
                    for (PlayBean playBean : playingBeans) {
                        //选中正在播放的设备节点
                        if (playBean.getDeviceId().equals(channelNode.getmChannel().getDevice_id()) && playBean.getChannelId() == channelNode.getmChannel().getChannel_id()) {
                            channelNode.setChecked(true);
                            channelNode.setDisabled(true);
                        }
                    }
                    channels.add(channelNode);
                }
                deviceNode.setChildNode(channels);
                items.add(deviceNode);
            }
            groupNode.setChildNode(items);
            // Groups are built expanded, unlike the default group, so devices and channels show
            // straight away.
            groupNode.setExpanded(true);
            treeNodes.add(groupNode);
        }
        nodeTreeAdapter.setList(treeNodes);
    }

    /**
     * Collapses the tree, expands the group whose id matches searchResult, then either checks the
     * hit device or expands it and checks the hit channel, and scrolls toward it; nothing happens
     * when no group, device or channel matches.
     */
    public final void locateSearchResult() {
        //收起所有展开的节点
        collapseNodes();

        // Sum of channel counts of the devices passed before the hit inside the matched group; for
        // example group index 1, device index 2 and 3 channels before it gives posTarget 1 + 2 + 3
        // = 6.
        int parentSizeFront = 0;
        //遍历分组节点
        for (int i = 0; i < treeNodes.size(); i++) {
            FirstNode groupNode = (FirstNode) treeNodes.get(i);
            //定位分组
            if (groupNode.getmGroupBean().getGroup_id().equals(searchResult.getGroup_id())) {
                nodeTreeAdapter.expand(nodeTreeAdapter.getItemPosition(groupNode));
                //遍历设备节点
                for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                    SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
                    //定位设备
                    if (deviceNode.getmDevBean().getDevice_id().equals(searchResult.getDevice_id())) {
                        //设备定位
                        if (searchResult.getType() == 2) {
                            // For a device hit, the group index, the index inside the group and the
                            // children counted before it are used as the adapter position to scroll to.
                            int posTarget = parentSizeFront + i + j;
                            //非NVR和未播放情况下选中
                            if (DeviceType.isNvr(deviceNode.getmDevBean().getDevice_type()) == false && deviceNode.isDisabled() == false && deviceNode.isChecked() == false) {
                                deviceNode.setChecked(true);
                                onCheck(2, deviceNode, true);
                                nodeTreeAdapter.notifyDataSetChanged();
                            }
                            layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), posTarget);
                            return;
                            //通道定位
                        } else {
                            //展开设备节点
                            nodeTreeAdapter.expand(nodeTreeAdapter.getItemPosition(deviceNode));
                            //定位通道
                            for (int k = 0; k < deviceNode.getChildNode().size(); k++) {
                                ThirdNode channelNode = (ThirdNode) deviceNode.getChildNode().get(k);
                                if (channelNode.getmChannel().getChannel_id() == searchResult.getChannel_id()) {
                                    // The channel's index inside its device is added on top of the
                                    // device offset; with the numbers above and k = 1 this gives
                                    // 7.
                                    int posTarget = parentSizeFront + i + j + k;
                                    //未选中情况下选择该节点
                                    if (channelNode.isChecked() == false) {
                                        channelNode.setChecked(true);
                                        onCheck(3, channelNode, true);
                                        nodeTreeAdapter.notifyDataSetChanged();
                                    }
                                    layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), posTarget);
                                    return;
                                }
                            }
                        }
                    } else {
                        //累计前置节点长度
                        parentSizeFront += deviceNode.getChildNode().size();
                    }
                }
            }
        }
    }

    @Override
    public void onLookup(int position, BaseNode item) {

    }

    @Override
    public void onRename(int position, BaseNode item) {

    }

    @Override
    public void onClicked(int itemType, BaseNode item, int position) {
        //分组和设备节点点击时交给适配器处理
        if (itemType == 1 || itemType == 2) {
            nodeTreeAdapter.expandOrCollapse(position, true, true, null);
        }
    }

    @Override
    public void onCheck(int itemType, BaseNode item, boolean isChecked) {
        //单选模式下只允许一个选择事件存在
        if (singleSelectMode) {
            if (isChecked) {
                //取消已经选中的设备另一个节点
                updateSelection(itemType, item);
                //新增一个当前设备的选择记录
                selectedItems.clear();
                selectedItems.add(new SelectedItem(item, itemType));
            } else {
                selectedItems.clear();
            }
        } else {
            if (isChecked) {
                selectedItems.add(new SelectedItem(item, itemType));
            } else {
                //非单选下正常执行
                removeSelection(itemType, item);
            }
        }
        //直播按钮可用性控制
        rootView.findViewById(R.id.btn_live_play).setEnabled(selectedItems.size() > 0);
    }

    /**
     * 清空所有选择状态.
     */
    public void clearSelection() {
        //更新所有设备节点的状态值
        for (int i = 0; i < treeNodes.size(); i++) {
            FirstNode groupNode = (FirstNode) treeNodes.get(i);
            for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
                //有通道时取消通道节点的勾选
                if (deviceNode.getChildNode().size() > 0) {
                    for (BaseNode channelItem : deviceNode.getChildNode()) {
                        ThirdNode channelNode = (ThirdNode) channelItem;
                        //取消正在勾选节点
                        for (SelectedItem selectedItem : selectedItems) {
                            if (selectedItem.getType() == 3) {
                                ThirdNode checkedItem = (ThirdNode) selectedItem.getNode();
                                //通道节点去掉选中
                                if (channelNode.getmChannel().getDevice_id().equals(checkedItem.getmChannel().getDevice_id()) && channelNode.getmChannel().getChannel_id() == checkedItem.getmChannel().getChannel_id()) {
                                    channelNode.setChecked(false);
                                }
                            }
                        }
                    }
                } else { //无通道时取消设备节点的勾选
                    for (SelectedItem selectedItem : selectedItems) {
                        if (selectedItem.getType() == 2 && deviceNode.getmDevBean().getDevice_id().equals(((SecondNode) selectedItem.getNode()).getmDevBean().getDevice_id())) {
                            deviceNode.setChecked(false);
                        }
                    }
                }
            }
        }
        nodeTreeAdapter.setList(treeNodes);
        nodeTreeAdapter.notifyDataSetChanged();
        selectedItems.clear();
    }

    /**
     * Needs both ids to match; a device played as a whole is recorded with channel 0.
     */
    public final boolean isPlaying(String deviceId, int channelId) {
        for (PlayBean playBean : playingBeans) {
            if (playBean.getDeviceId().equals(deviceId) && playBean.getChannelId() == channelId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks backward so removing an entry does not shift entries not yet visited; every entry with
     * the same type and ids is removed.
     */
    public final void removeSelection(int itemType, BaseNode item) {
        for (int i = selectedItems.size() - 1; i >= 0; i--) {
            if (selectedItems.get(i).getType() == itemType) {
                if (itemType == 2 && ((SecondNode) selectedItems.get(i).getNode()).getmDevBean().getDevice_id().equals(((SecondNode) item).getmDevBean().getDevice_id())) {
                    selectedItems.remove(i);
                }
                if (itemType == 3) {
                    ThirdNode channelNode = (ThirdNode) selectedItems.get(i).getNode();
                    if (channelNode.getmChannel().getDevice_id().equals(((ThirdNode) item).getmChannel().getDevice_id()) && channelNode.getmChannel().getChannel_id() == ((ThirdNode) item).getmChannel().getChannel_id()) {
                        selectedItems.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Collapses each device first and then its group; devices the adapter reports at a negative
     * position, such as those in a group already collapsed, are skipped.
     */
    public final void collapseNodes() {
        for (int i = 0; i < treeNodes.size(); i++) {
            FirstNode groupNode = (FirstNode) treeNodes.get(i);
            for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
                int devicePosition = nodeTreeAdapter.getItemPosition(deviceNode);
                if (devicePosition >= 0) {
                    nodeTreeAdapter.collapse(devicePosition);
                }
            }
            int parentPosition = nodeTreeAdapter.getItemPosition(groupNode);
            nodeTreeAdapter.collapse(parentPosition);
        }
    }

    /**
     * 构造播放列表.
     *
     * @return 可以播放的设备/通道列表
     */
    public final List<PlayBean> buildPlayBeans() {
        List<PlayBean> playBeans = new ArrayList<>();
        for (SelectedItem selectItem : selectedItems) {
            if (selectItem.getType() == 2) {
                SecondNode deviceNode = ((SecondNode) selectItem.getNode());
                PlayBean playBean = new PlayBean(1, deviceNode.getmDevBean().getDevice_id(), 0, deviceNode.getmDevBean().getDevice_name(), deviceNode.getmDevBean().getOwn_type() == 2);
                playBean.setAbility(deviceNode.getmDevBean().getAbility());
                playBeans.add(playBean);
            } else {
                ThirdNode channelNode = ((ThirdNode) selectItem.getNode());
                PlayBean playBean = new PlayBean(0, channelNode.getmChannel().getDevice_id(), channelNode.getmChannel().getChannel_id(), channelNode.getmChannel().getChannel_name(), channelNode.getmChannel().getOwn_type() == 2);
                playBean.setAbility(channelNode.getmChannel().getChannel_ability());
                playBeans.add(playBean);
            }
        }
        return playBeans;
    }

    /**
     * Sends the device-tree request with an empty parameter map and token headers; code 1000
     * counts as success and any other code may show an error toast.
     */
    public final void loadDevTree() {
        BaseRequestParam paramRequest = new BaseRequestParam();
        Map<String, String> map = new LinkedHashMap<>();
        paramRequest.putAll(map);
        Map<String, Object> mapHeader = HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token"));
        paramRequest.putAllHeader(mapHeader);
        Observable<ResponseData<List<DevGroupBean>>> devTreeResp = AppImpl.getInstance(playActivity).getDevTree(paramRequest);
        devTreeResp.subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
            @Override
            public void call(ResponseData<List<DevGroupBean>> listResponseData) {
                if (listResponseData.getCode() == 1000) {
                    groups = listResponseData.getData();
                    // A null or empty list shows the no-device layout and a single default group
                    // instead of a tree.
                    if (groups != null && groups.size() > 0) {
                        noDeviceLayout.setVisibility(View.GONE);
                        buildDeviceTree();
                    } else {
                        noDeviceLayout.setVisibility(View.VISIBLE);
                        buildDefaultGroupTree();
                    }
                } else {
                    if (ErrorUtil.INSTANCE.shouldShowError(listResponseData.getCode())) {
                        ToastUtils.showToastIfNotEmpty(playActivity, ErrorUtil.INSTANCE.getErrorMessage(listResponseData.getCode()));
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        playActivity = (JVMultiPlayActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The play-state checks read this list, so it has to be set before the asynchronous load
        // ends.
        playingBeans = playActivity.getPlayingList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 104 is the request code the search button uses; the picked device or channel arrives
        // under the "dev_bean" extra.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            searchResult = (DevSearch) data.getExtras().getSerializable("dev_bean");
            locateSearchResult();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and reused, so initView and its tree load happen once per
        // fragment instance, not on every view re-creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_device_list, null);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onEdit(int itemType, BaseNode item) {

    }

    @Override
    public void onDelete(int itemType, BaseNode item) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                //搜索本地分组设备
                Intent intent = new Intent(playActivity, DevSearchActivity.class);
                intent.putExtra("DEV_LIST", (Serializable) groups);
                startActivityForResult(intent, 104);
                break;
            case R.id.btn_live_play:
                //构造播放列表
                List<PlayBean> playList = buildPlayBeans();
                playActivity.playDevices(playList);
                markPlayingDevices();
                refreshDevices();
                break;
            case R.id.left_btn:
                //清空所有选中节点
                clearSelection();
                playActivity.onBackPressed();
                refreshDevices();
                break;
            default:
        }
    }
}
