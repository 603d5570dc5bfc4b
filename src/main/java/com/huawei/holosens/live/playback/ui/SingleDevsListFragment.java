/*
 * Shows a three-level tree of device groups, devices and channels and lets the user pick one
 * device or channel for playback. onCreateView inflates the layout once and calls initView, which
 * wires the top bar, search and play buttons and a NodeTreeAdapter, then loadDevTree fetches the
 * groups and builds treeNodes, or a single placeholder group when the server returns none.
 * Checkbox events arrive in onCheck, which keeps at most one entry in checkedItems and enables the
 * play button. A play click turns that entry into PlayBeans, hands them to the host activity,
 * records them in playBeans and marks those nodes checked and disabled. A search result returns
 * through onActivityResult and locateDevice expands and scrolls the tree to it.
 */
package com.huawei.holosens.live.playback.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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

import rx.functions.Action1;

import com.huawei.holosens.live.play.bean.SelectedItem;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.utils.HeaderUtil;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.main.fragment.device.tree.provider.select.SecondSelectProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.select.ThirdSelectProvider;
import com.huawei.holosens.main.fragment.device.tree.provider.select.FirstSelectProvider;
import com.huawei.holosens.utils.ToastUtils;

public class SingleDevsListFragment extends Fragment implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener {
    /**
     * Request code for the search screen, matched in onActivityResult so only that screen's result
     * triggers locateDevice.
     */
    private static final int REQUEST_CODE_SEARCH = 104;

    public View rootView;

    /**
     * Set in onAttach by casting the context, so attaching this fragment to any other host throws
     * ClassCastException.
     */
    public JVBaseRemoteLinePlayActivity activity;

    public NodeTreeAdapter nodeTreeAdapter;

    public RecyclerView recyclerView;

    public CenterLayoutManager layoutManager;

    public RelativeLayout noDeviceLayout;

    /**
     * The same list instance is cleared and refilled by buildTree and buildDefaultTree and handed
     * to the adapter, so the tree walks below and the adapter share the same node objects.
     */
    public final List<BaseNode> treeNodes = new ArrayList<>();

    /**
     * Replaced wholesale by each successful server response and sent to the search screen as-is.
     */
    public List<DevGroupBean> devGroups = new ArrayList<>();

    /**
     * onCheck replaces the contents on every check, so at most one item is held.
     */
    public List<SelectedItem> checkedItems = new ArrayList<>();
    /**
     * Grows with each play click and is not cleared in this class, so later syncPlayingState calls
     * keep earlier picks disabled.
     */
    public List<PlayBean> playBeans = new ArrayList<>();

    public DevSearch searchTarget;

    public SingleDevsListFragment() {
    }

    public static SingleDevsListFragment newInstance() {
        return new SingleDevsListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (JVBaseRemoteLinePlayActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so a second onCreateView returns the same view without
        // repeating initView or the network load; inflating with a null parent means the root's
        // own layout_* attributes are not applied.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_device_list, null);
            initView();
        }
        return rootView;
    }

    // Keeps only the given node checked (type 2: device, type 3: channel) and clears all others
    public final void updateCheckState(int type, BaseNode node) {
        // Every top-level item is cast to FirstNode and every child to SecondNode; any other node
        // type here throws ClassCastException.
        for (int i = 0; i < treeNodes.size(); i++) {
            FirstNode groupNode = (FirstNode) treeNodes.get(i);
            for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
                if (deviceNode.getChildNode().size() > 0) {
                    for (int m = 0; m < deviceNode.getChildNode().size(); m++) {
                        // The device row is unchecked on every channel pass, so a device that has
                        // channels is never left checked by this method.
                        deviceNode.setChecked(false);
                        ThirdNode channelNode = (ThirdNode) deviceNode.getChildNode().get(m);
                        // Channels are matched by device id plus channel id, not by object
                        // identity, so a node from a rebuilt tree still matches.
                        if (type == 3) {
                            ThirdNode temp = (ThirdNode) node;
                            if (temp.getmChannel().getDevice_id().equals(channelNode.getmChannel().getDevice_id())
                                    && temp.getmChannel().getChannel_id() == channelNode.getmChannel().getChannel_id()) {
                                channelNode.setChecked(true);
                            } else {
                                channelNode.setChecked(false);
                            }
                        } else {
                            channelNode.setChecked(false);
                        }
                    }
                } else {
                    // Devices without channels are checkable themselves and match a type 2 node by
                    // device id alone.
                    if (type == 2) {
                        SecondNode temp = (SecondNode) node;
                        if (temp.getmDevBean().getDevice_id().equals(deviceNode.getmDevBean().getDevice_id())) {
                            deviceNode.setChecked(true);
                        } else {
                            deviceNode.setChecked(false);
                        }
                    } else {
                        deviceNode.setChecked(false);
                    }
                }
            }
        }
        // Handing the same list back makes the adapter redraw the new check marks.
        nodeTreeAdapter.setNewInstance(treeNodes);
    }

    // Marks the nodes that are already being played and resets the current selection
    public final void syncPlayingState() {
        // Channels match a PlayBean by device id and channel id, and devices without channels by
        // device id only; each node is compared with every PlayBean.
        for (int i = 0; i < treeNodes.size(); i++) {
            FirstNode groupNode = (FirstNode) treeNodes.get(i);
            for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
                if (deviceNode.getChildNode().size() > 0) {
                    for (BaseNode listItem : deviceNode.getChildNode()) {
                        ThirdNode channelNode = (ThirdNode) listItem;
                        for (PlayBean playBean : playBeans) {
                            if (playBean.getDeviceId().equals(channelNode.getmChannel().getDevice_id())
                                    && playBean.getChannelId() == channelNode.getmChannel().getChannel_id()) {
                                channelNode.setChecked(true);
                                channelNode.setDisabled(true);
                            }
                        }
                    }
                } else {
                    for (PlayBean playBean : playBeans) {
                        if (playBean.getDeviceId().equals(deviceNode.getmDevBean().getDevice_id())) {
                            deviceNode.setChecked(true);
                            deviceNode.setDisabled(true);
                        }
                    }
                }
            }
        }
        nodeTreeAdapter.setNewInstance(treeNodes);
        nodeTreeAdapter.notifyDataSetChanged();
        // After a play click the selection is emptied and the play button stays disabled until a
        // new item is checked.
        checkedItems.clear();
        rootView.findViewById(R.id.btn_live_play).setEnabled(false);
    }

    public final void buildDefaultTree() {
        treeNodes.clear();
        // The loop runs exactly once, producing a single collapsed placeholder group with zero
        // counts and no children.
        for (int i = 0; i < 1; i++) {
            FirstNode groupNode = new FirstNode(new ArrayList<>(), new DevGroupBean(getResources().getString(R.string.dev_default_group),
                    "", 0, 0, 0, 0, 0));
            groupNode.setExpanded(false);
            treeNodes.add(groupNode);
        }
        // setList replaces the adapter's data with the rebuilt list.
        nodeTreeAdapter.setList(treeNodes);
    }

    public final void buildTree() {
        treeNodes.clear();
        for (int i = 0; i < devGroups.size(); i++) {
            FirstNode groupNode = new FirstNode(new ArrayList<>(), devGroups.get(i));
            List<BaseNode> deviceNodeList = new ArrayList<>();
            for (DevBean devBean : devGroups.get(i).getDevice_list()) {
                SecondNode deviceNode = new SecondNode(new ArrayList<>(), devBean);
                deviceNode.setExpanded(true);
                deviceNode.setChecked(false);
                deviceNode.setFromLive(true);
                List<BaseNode> channelNodeList = new ArrayList<>();
                for (ChannelBean bean : devBean.getChannel_list()) {
                    // Each channel is stamped with its parent device id, which the id matching in
                    // updateCheckState, syncPlayingState and getSelectedPlayBeans depends on.
                    bean.setDevice_id(devBean.getDevice_id());
                    ThirdNode channelNode = new ThirdNode(bean);
                    channelNode.setShowCheck(true);
                    channelNodeList.add(channelNode);
                }
                deviceNode.setChildNode(channelNodeList);
                deviceNodeList.add(deviceNode);
            }
            groupNode.setChildNode(deviceNodeList);
            // Groups and devices start expanded; locateDevice collapses everything before
            // navigating.
            groupNode.setExpanded(true);
            treeNodes.add(groupNode);
        }
        nodeTreeAdapter.setList(treeNodes);
    }

    // Expands the tree to the searched device or channel, checks it and scrolls to it
    public final void locateDevice() {
        // Collapsing first means only the rows expanded below are shown, which the position sums
        // that follow assume.
        collapseAllNodes();
        int position = 0;
        for (int i = 0; i < treeNodes.size(); i++) {
            FirstNode groupNode = (FirstNode) treeNodes.get(i);
            // Groups are matched by group_id; a target whose group is absent leaves the tree
            // collapsed with no scroll.
            if (groupNode.getmGroupBean().getGroup_id().equals(searchTarget.getGroup_id())) {
                // The group is expanded so its device rows get adapter positions.
                nodeTreeAdapter.expand(nodeTreeAdapter.getItemPosition(groupNode));
                for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                    SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
                    if (deviceNode.getmDevBean().getDevice_id().equals(searchTarget.getDevice_id())) {
                        if (searchTarget.getType() == 2) {
                            // For a device hit the earlier group rows, the group header and the
                            // device index are added; collapsed devices show no channel rows.
                            position = i + 1 + j;
                            // NVRs and devices already flagged by deviceNode.isDisabled() are scrolled to
                            // but not checked.
                            if (!DeviceType.isNvr(deviceNode.getmDevBean().getDevice_type()) && !deviceNode.isDisabled()) {
                                deviceNode.setChecked(true);
                                onCheck(2, deviceNode, true);
                                nodeTreeAdapter.notifyDataSetChanged();
                            }
                            layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
                            return;
                        }
                        // Any target type other than 2 is treated as a channel, so the device is
                        // expanded to show its channel rows before searching them.
                        nodeTreeAdapter.expand(nodeTreeAdapter.getItemPosition(deviceNode));
                        for (int k = 0; k < deviceNode.getChildNode().size(); k++) {
                            ThirdNode channelNode = (ThirdNode) deviceNode.getChildNode().get(k);
                            if (channelNode.getmChannel().getChannel_id() == searchTarget.getChannel_id()) {
                                // Earlier group rows, the group header, the device index, the device
                                // header and the channel index are summed; for example i=0, j=1, k=2 scrolls to 5.
                                position = i + 1 + j + 1 + k;
                                // Channels already flagged by channelNode.isDisabled() are scrolled to but
                                // not checked again.
                                if (!channelNode.isDisabled()) {
                                    channelNode.setChecked(true);
                                    onCheck(3, channelNode, true);
                                    nodeTreeAdapter.notifyDataSetChanged();
                                }
                                layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
                                return;
                            }
                        }
                    } else {
                        // Channel counts of non-matching devices are added here, but a device or
                        // channel hit assigns position outright before scrolling.
                        position += deviceNode.getChildNode().size();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: back, search and play; other ids are ignored.
        switch (v.getId()) {
            case R.id.left_btn:
                activity.onBackPressed();
                break;
            case R.id.search:
                Intent intent = new Intent(activity, DevSearchActivity.class);
                // The current group list goes to the search screen under DEV_LIST, and its pick
                // comes back in onActivityResult.
                intent.putExtra("DEV_LIST", (Serializable) devGroups);
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
                break;
            case R.id.btn_live_play:
                // Order matters: the beans come from the current selection, the activity gets
                // them, playBeans records them, and only then does syncPlayingState mark them
                // disabled and clear the selection.
                List<PlayBean> list = getSelectedPlayBeans();
                activity.addDevice(list);
                playBeans.addAll(list);
                syncPlayingState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClicked(int type, BaseNode node, int position) {
        // Tapping a group (type 1) or device (type 2) toggles its expansion; channel taps (type 3)
        // do nothing here because checking arrives through onCheck.
        int itemPosition = position;
        if (type == 1) {
            nodeTreeAdapter.expandOrCollapse(itemPosition, true, true, null);
        } else if (type == 2) {
            nodeTreeAdapter.expandOrCollapse(itemPosition, true, true, null);
        }
    }

    public final void collapseAllNodes() {
        for (int i = 0; i < treeNodes.size(); i++) {
            FirstNode groupNode = (FirstNode) treeNodes.get(i);
            // Each device still shown and each group is collapsed through its adapter position.
            for (int j = 0; j < groupNode.getChildNode().size(); j++) {
                SecondNode deviceNode = (SecondNode) groupNode.getChildNode().get(j);
                // A device hidden under a collapsed group has no adapter position, so it is
                // skipped rather than collapsed.
                int devicePosition = nodeTreeAdapter.getItemPosition(deviceNode);
                if (devicePosition >= 0) {
                    nodeTreeAdapter.collapse(devicePosition);
                }
            }
            // Groups are collapsed after their devices, so the device positions looked up above
            // are still valid when used.
            nodeTreeAdapter.collapse(nodeTreeAdapter.getItemPosition(groupNode));
        }
    }

    /**
     * The lookup, rename, delete and edit callbacks required by NodeTreeOnClickListener do nothing
     * in this picker.
     */
    @Override
    public void onLookup(int type, BaseNode node) {

    }

    @Override
    public void onRename(int type, BaseNode node) {

    }

    @Override
    public void onDelete(int type, BaseNode node) {

    }

    @Override
    public void onEdit(int type, BaseNode node) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results are ignored; an OK result must carry extras containing
        // dev_bean.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == Activity.RESULT_OK) {
            searchTarget = (DevSearch) data.getExtras().getSerializable("dev_bean");
            locateDevice();
        }
    }

    @Override
    public void onCheck(int type, BaseNode node, boolean isChecked) {
        // Checking makes the node the sole selection and unchecks every other row; unchecking
        // empties the selection.
        if (isChecked) {
            updateCheckState(type, node);
            checkedItems.clear();
            checkedItems.add(new SelectedItem(node, type));
        } else {
            clearCheckedItems(type, node);
        }
        // The play button is enabled exactly when something is selected.
        rootView.findViewById(R.id.btn_live_play).setEnabled(checkedItems.size() > 0);
    }

    // Only a single item can be selected, so unchecking clears the whole selection
    public final void clearCheckedItems(int type, BaseNode node) {
        checkedItems.clear();
    }

    public final List<PlayBean> getSelectedPlayBeans() {
        List<PlayBean> list = new ArrayList<>();
        for (SelectedItem item : checkedItems) {
            // A device (type 2) becomes a PlayBean with first argument 1 and channel 0; anything
            // else is read as a channel with first argument 0 and its channel id. For example,
            // device d1 with own_type 2 yields PlayBean(1, "d1", 0, name, true).
            if (item.getType() == 2) {
                PlayBean playBean;
                SecondNode deviceNode = (SecondNode) item.getNode();
                playBean = new PlayBean(1, deviceNode.getmDevBean().getDevice_id(), 0,
                        deviceNode.getmDevBean().getDevice_name(), deviceNode.getmDevBean().getOwn_type() == 2);
                list.add(playBean);
            } else {
                PlayBean playBean;
                ThirdNode channelNode = (ThirdNode) item.getNode();
                playBean = new PlayBean(0, channelNode.getmChannel().getDevice_id(), channelNode.getmChannel().getChannel_id(),
                        channelNode.getmChannel().getChannel_name(), channelNode.getmChannel().getOwn_type() == 2);
                list.add(playBean);
            }
        }
        return list;
    }

    public final void loadDevTree() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        // The request has an empty body; only the token header is added.
        baseRequestParam.putAll(new LinkedHashMap<>());
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        AppImpl.getInstance(activity).getDevTree(baseRequestParam).subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
            @Override
            public void call(ResponseData<List<DevGroupBean>> devGroupBeanList) {
                // Code 1000 is success; other codes show a toast only when ErrorUtil says they
                // should, and the tree is otherwise left unchanged.
                if (devGroupBeanList.getCode() == 1000) {
                    SingleDevsListFragment.this.devGroups = devGroupBeanList.getData();
                    // Null or empty data shows the no-device layout and a single placeholder
                    // group; otherwise the real tree is built.
                    if (SingleDevsListFragment.this.devGroups == null || SingleDevsListFragment.this.devGroups.size() <= 0) {
                        noDeviceLayout.setVisibility(View.VISIBLE);
                        SingleDevsListFragment.this.buildDefaultTree();
                    } else {
                        noDeviceLayout.setVisibility(View.GONE);
                        SingleDevsListFragment.this.buildTree();
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(devGroupBeanList.getCode())) {
                    String cause = ErrorUtil.INSTANCE.getErrorMessage(devGroupBeanList.getCode());
                    ToastUtils.showToastIfNotEmpty(activity, cause);
                }
            }
        });
    }

    public final void initView() {
        // The back icon and the title are set, -1 leaves the right button empty, and this fragment
        // receives the clicks, including left_btn.
        TopBarLayout mTopBar = rootView.findViewById(R.id.topbar);
        mTopBar.setTopBar(R.drawable.selector_back_icon, -1,
                R.string.device_list, this);
        rootView.findViewById(R.id.btn_live_play).setOnClickListener(this);
        // The same play button is looked up again to relabel it as a playback start button.
        TextView btnStart = rootView.findViewById(R.id.btn_live_play);
        btnStart.setText(R.string.start_playback);

        recyclerView = rootView.findViewById(R.id.rv_list);
        layoutManager = new CenterLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ((LinearLayout) rootView.findViewById(R.id.search)).setOnClickListener(this);
        // Each provider takes this fragment as its listener, so check and click events from all
        // three tree levels come back to onCheck and onClicked.
        FirstSelectProvider nodeClickCallback = new FirstSelectProvider(this);
        SecondSelectProvider nodeCheckCallback = new SecondSelectProvider(this);
        ThirdSelectProvider nodeCheckListener = new ThirdSelectProvider(this);
        nodeTreeAdapter = new NodeTreeAdapter(nodeClickCallback, nodeCheckCallback, nodeCheckListener);
        nodeTreeAdapter.setCheckStatus(true);
        recyclerView.setAdapter(nodeTreeAdapter);
        noDeviceLayout = (RelativeLayout) rootView.findViewById(R.id.no_device_layout);
        ImageView addDevice = rootView.findViewById(R.id.no_device);
        // The load starts last so the adapter and noDeviceLayout exist before its callback uses
        // them.
        loadDevTree();
    }
}
