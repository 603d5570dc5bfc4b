/*
 * Shows an organization tree of groups, devices and camera channels and lets the user pick up to
 * 100 channels, returning the chosen ids to the caller. Loading starts at the root org "0";
 * view-model LiveData results become Node lists that are placed at the root or inserted under the
 * node last clicked, whose adapter index is kept in `position` and whose Node is kept in
 * `currentOrgNode`. After the root list arrives, a worker thread walks the tree breadth-first
 * through `nodeQueue`. It fetches each org or device that PickCache reports as a parent id and
 * posts each insertion back to the main thread, so saved selections show up expanded and checked.
 * Selection state lives in PickCache: the check listener writes to it, its count drives the finish
 * button, and finish commits it and returns the joined ids.
 */
package com.huawei.holosens.ui.home.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.live.adapter.Node;
import com.huawei.holosens.ui.home.live.adapter.RecyclerViewAdapter;
import com.huawei.holosens.ui.home.live.bean.DevOrgsCallable;
import com.huawei.holosens.ui.home.live.bean.ExpandOrCollapseRunnable;
import com.huawei.holosens.ui.home.live.util.Checker;
import com.huawei.holosens.ui.home.live.util.OnTreeNodeCheckedChangeListener;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.DepMemDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.RuleUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import timber.log.Timber;

public class PickChannelActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private TextView finishView;
    private RecyclerViewAdapter adapter;
    private DepMemDeviceViewModel viewModel;
    /**
     * Path in "deviceId/channelId" form taken from the launching intent; whichever built node has
     * this exact path is kept in targetNode so the list can scroll to it once pre-expansion ends.
     */
    private String toDeleteId;
    /**
     * Breadth-first work list for the pre-expansion walk. It is filled by enqueueNodes and
     * consumed by drainQueue, both running on the worker thread started from showOrgs.
     */
    private final Queue<Node> nodeQueue = new LinkedList<>();
    /**
     * Adapter index under which the next org or channel response is inserted; -1 marks the first,
     * root-level load (see showOrgs).
     */
    private int position;
    /**
     * Mirrors PickCache's selected count so the Checker can refuse a new check once 100 are
     * selected.
     */
    private int checkedCount = 1;
    /**
     * Node whose id becomes the parent id of nodes built from the next response; set on click and
     * again for each node drained from the queue.
     */
    private Node currentOrgNode;
    /**
     * Node whose path equals toDeleteId, found while building nodes; used only by the delayed
     * scroll at the end of drainQueue.
     */
    private Node targetNode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_channel);

        getTopBarLayout().init(R.drawable.ic_login_back_normal, R.drawable.ic_24px_search, getTitle(), this);

        toDeleteId = getIntent().getStringExtra("TO_DELETE_ID");

        // Order matters: setupAdapter needs recyclerView from bindViews, the observers write to
        // finishView and adapter, and initData triggers the first request, whose result needs
        // those observers already registered.
        bindViews();
        setupAdapter();
        observeViewModels();
        initData();
    }

    /**
     * Returns 0 for a non-IPC device that reports channels, so it is built as an expandable node
     * whose channels are fetched on click, and 1 otherwise. For example, a recorder with 8
     * channels gives 0, while any IPC, or a non-IPC with 0 channels, gives 1.
     */
    private int getNodeType(DevBean devBean) {
        if (devBean.getChannelTotal() > 0 && !DeviceType.isIpc(devBean.getDeviceType())) {
            return 0;
        }

        return 1;
    }

    private void initData() {
        // Resets PickCache's working selection before anything is drawn, so updateCheckState
        // compares new nodes against it.
        PickCache.INS.syncSelected();
        // -1 makes showOrgs replace the whole adapter list and start the pre-expansion walk
        // instead of inserting children.
        this.position = -1;

        loadOrgDevices("0");
    }

    private void observeViewModels() {
        viewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(
                DepMemDeviceViewModel.class);
        // Handles both the root load and on-click org loads; showOrgs decides from position which
        // case applies. On failure only the error path dismisses the loader here, because on
        // success showOrgs or the drainQueue end does it.
        viewModel.getOrgsResult().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> orgsResponseData) {
                if (orgsResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    DevOrgs orgs = orgsResponseData.getData();

                    showOrgs(orgs);
                } else {
                    showError(orgsResponseData);

                    dismissLoading();
                }
            }
        });

        PickCache.INS.getSelectedCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer selectedCount) {
                // Keeps the Checker's limit in step. The label is formatted with the current count
                // and the fixed maximum of 100, and finishing is allowed only with at least one
                // channel selected.
                checkedCount = selectedCount;
                finishView.setText(
                        String.format(ResUtils.getString(R.string.add_count_with_max), selectedCount,
                                Integer.valueOf(100)));
                finishView.setEnabled(selectedCount > 0);
            }
        });

        // Result of a click on a non-IPC device (loadDeviceChannels). Channels are attached under
        // the node at position, with currentOrgNode as parent, and that node is then expanded.
        viewModel.getChannelListResult().observe(this, new Observer<ResponseData<ChannelListResult>>() {
            @Override
            public void onChanged(ResponseData<ChannelListResult> channelListResultResponseData) {
                if (channelListResultResponseData.getCode() == ResponseData.SUCCESS_CODE) {
                    ChannelListResult channelResult = channelListResultResponseData.getData();
                    if (channelResult == null) {
                        dismissLoading();
                        return;
                    }

                    List<Channel> channels = channelResult.getChannels();
                    if (channels != null) {
                        List<Node> channelIcons = new ArrayList<>();
                        for (Channel channel : channels) {
                            // 只添加在线和离线状态的通道，其他状态不展示在列表上
                            if (!"ONLINE".equalsIgnoreCase(channel.getChannelState())
                                    && !"OFFLINE".equalsIgnoreCase(
                                    channel.getChannelState())) {
                                continue;
                            }

                            // device channel id
                            channel.setDeviceChannelId(
                                    channel.getParentDeviceId() + "/" + channel.getChannelId());

                            // Channel nodes are non-virtual, type 1, IPC and hidden. Being IPC and
                            // non-virtual lets the check listener record them in PickCache, and
                            // clicks on them never trigger a load.
                            Node icon = new Node(channel.getDeviceChannelId(), 1,
                                    channel.getChannelName(), false, currentOrgNode.getId());
                            icon.setIpc(true);
                            icon.setHidden(true);
                            icon.setEntity(BeanTransformUtil.channelToDevBean(channel));
                            icon.setPath(channel.getDeviceChannelId());

                            Timber.d("channelList : deviceChannelId : %s", icon.getPath());

                            if (icon.getPath().equals(toDeleteId)) {
                                targetNode = icon;
                            }

                            channelIcons.add(icon);
                        }

                        adapter.addChildNodes(position, channelIcons);

                        // Runs after addChildNodes so nodes already in PickCache get check state 1
                        // and can push that state up to their parents.
                        updateCheckState(channelIcons);

                        adapter.toggleExpand(position);
                    }
                } else {
                    showError(channelListResultResponseData);
                }

                // Loading ends here on both success and error, and also when channels is null. A
                // null result body dismisses before returning early.
                dismissLoading();
            }
        });
    }

    private void setupAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The last argument, true, and the two open/close icons configure the tree adapter; the
        // Checker and listeners below connect it to PickCache.
        adapter = new RecyclerViewAdapter(this, 0, R.drawable.ic_icon_16px_icon_close_normal,
                R.drawable.ic_icon_16px_icon_open_normal, 0, true);
        recyclerView.setAdapter(adapter);

        adapter.setChecker(new Checker() {
            @Override
            public boolean check(boolean toCheck, boolean showToast) {
                // Vetoes only new checks while 100 or more are selected, e.g. checkedCount 100
                // with toCheck true returns false, while unchecking is always allowed. A toast is
                // shown only when the adapter requests one.
                if (toCheck && checkedCount >= 100) {
                    if (showToast) {
                        ToastUtils.showToastIfNotEmpty(PickChannelActivity.this,
                                String.format(ResUtils.getString(R.string.allow_add_at_most_count),
                                        Integer.valueOf(100)));
                    }

                    return false;
                }

                return true;
            }
        });

        // 这里主要是做通道的选择
        adapter.setCheckedChangeListener(new OnTreeNodeCheckedChangeListener() {
            @Override
            public void onNodeCheckedChanged(Node node, int treeNodeId, int treeNodeLabelId, boolean toChecked) {
                // Only tree id -1 is handled, and only for non-virtual IPC nodes (cameras and
                // channels); org and recorder rows are ignored. Label 0 removes the node from
                // PickCache and label 1 adds it.
                switch (treeNodeId) {
                    case -1:
                        if (node.isVirtual() || !node.isIpc()) {
                            return;
                        }

                        if (treeNodeLabelId == 0) {
                            PickCache.INS.uncheck(node);
                        } else if (treeNodeLabelId == 1) {
                            PickCache.INS.check(node);
                        }

                        break;
                    default:
                        break;
                }
            }
        });

        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener<Node>() {
            /**
             * 触发时机：用户点击item
             *
             * @param position - 展开位置
             * @param value - 被点击节点
             */
            @Override
            public void onItemClick(int position, Node value) {
                // Saved before any request so the observers know which node to insert under and
                // which id to use as parent.
                currentOrgNode = value;
                PickChannelActivity.this.position = position;

                // Virtual nodes are orgs. One that was already expanded collapses, one with cached
                // children expands without a request, and one with no children loads its org
                // contents; orgs with a level are ignored.
                if (value.isVirtual()) {
                    if (!value.hasLevel()) {
                        if (value.isExpanded()) {
                            adapter.toggleExpand(PickChannelActivity.this.position);
                        } else {
                            if (!ArrayUtil.isEmpty(value.getChildren())) {
                                adapter.toggleExpand(PickChannelActivity.this.position);
                            } else {
                                loadOrgDevices(value.getId());
                            }
                        }
                    }
                } else {
                    if (!value.isIpc()) {
                        if (value.isExpanded()) {
                            adapter.toggleExpand(PickChannelActivity.this.position);
                        } else {
                            if (!ArrayUtil.isEmpty(value.getChildren())) {
                                adapter.toggleExpand(PickChannelActivity.this.position);
                            } else {
                                loadDeviceChannels(value.getId());
                            }
                        }
                    }
                }
            }
        });
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.rv_device_tree);
        emptyLayout = findViewById(R.id.rl_empty);
        finishView = findViewById(R.id.tv_finish);
        finishView.setOnClickListener(this);
    }

    private boolean isEmptyData(List<DevOrgBean> groupList, List<DevBean> deviceList) {
        // Counts as empty only when both lists are empty and the adapter holds no nodes, so an
        // empty sub-org does not replace an already drawn tree with the empty page.
        return ArrayUtil.isEmpty(groupList) && ArrayUtil.isEmpty(deviceList) && ArrayUtil.isEmpty(adapter.getNodes());
    }

    private void loadDeviceChannels(String deviceId) {
        // The loader is dismissed by the channel-list observer on every path.
        showLoading(false);

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", deviceId);
        viewModel.loadChannels(true, params, false, false);
    }

    private void loadOrgDevices(String orgId) {
        showLoading(false);

        // For the root id "0", a stored "enterprise_role_manager" flag switches to the root-org
        // request; any other id, or the flag being false, uses the per-org request.
        if (LocalStore.INSTANCE.getBoolean("enterprise_role_manager",
                false) && "0".equals(orgId)) {
            viewModel.loadRootOrgs();
        } else {
            viewModel.loadOrgs(orgId);
        }
    }

    private void enqueueNode(Node node) {
        if (nodeQueue == null) {
            return;
        }

        // Marks the node with check state 2 before queuing, ahead of its children being fetched.
        node.setCheckState(2);
        if (!nodeQueue.offer(node)) {
            Timber.d("offer node failed");
        }
    }

    private void logNodes(List<Node> nodes) {
        StringBuilder sb = new StringBuilder();

        for (Node node : nodes) {
            sb.append("name : ");
            sb.append(node.getName());
            sb.append(", checked : ");
            sb.append(node.getCheckState());
            sb.append(", ");
        }

        Timber.d("orgs : %s", sb.toString());
    }

    private void logQueue(Queue<Node> queue) {
        StringBuilder sb = new StringBuilder();

        for (Node node : queue) {
            sb.append(node.getName());
            sb.append(",");
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        Timber.d("queue element left : %s", sb.toString());
    }

    private void updateCheckState(List<Node> nodes) {
        for (Node node : nodes) {
            // Skips org nodes with a level and any node without one, so only non-virtual nodes
            // that have a level are compared with PickCache. A match gets state 1 and is
            // propagated to its ancestors.
            if ((node.isVirtual() && node.hasLevel()) || !node.hasLevel()) {
                continue;
            }

            if (PickCache.INS.isSelected(node.getPath(), true)) {
                node.setCheckState(1);
                node.updateParentCheckState();
            }
        }
    }

    /**
     * Null responses are ignored, and a toast appears only for codes ErrorUtil marks as showable.
     */
    private void showError(@Nullable ResponseData<?> responseData) {
        if (responseData == null) {
            return;
        }

        if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity,
                    ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        }
    }

    /**
     * Queues only nodes without a level whose id PickCache holds as a parent id, so the walk
     * descends only into branches that contain saved selections; others stay collapsed until
     * clicked.
     */
    private void enqueueNodes(List<Node> nodes) {
        for (Node node : nodes) {
            if (node.isVirtual()) {
                if (!node.hasLevel() && PickCache.INS.hasParentId(node.getId())) {
                    enqueueNode(node);
                }
            } else {
                if (!node.hasLevel() && PickCache.INS.hasParentId(node.getId())) {
                    enqueueNode(node);
                }
            }
        }

        logQueue(nodeQueue);
    }

    /**
     * Runs on a worker thread: each Future.get() blocks until that node's fetch finishes, so nodes
     * are processed one at a time in queue order. Children found are queued again, giving a
     * breadth-first walk, while every adapter change is posted to the main thread through handler.
     */
    private void drainQueue() {
        while (!nodeQueue.isEmpty()) {
            Node node = nodeQueue.poll();
            if (node == null) {
                Timber.d("polled node is null");
                break;
            }

            // Virtual nodes are orgs and are expanded with their org contents; any other queued
            // node is a device and is expanded with its channels.
            if (node.isVirtual()) {
                currentOrgNode = node;
                this.position = adapter.getNodes().indexOf(node);
                Timber.d("ORG node id : %s", node.getId());

                DevOrgsCallable<Node, DevOrgs> orgsCallable = new DevOrgsCallable<Node, DevOrgs>(
                        node) {
                    @Override
                    public DevOrgs call() throws Exception {
                        Timber.d("ORG real node id : %s", getNode().getId());
                        return viewModel.fetchOrgs(getNode().getId());
                    }
                };
                Future<DevOrgs> devOrgsFuture = ThreadPoolManager.getInstance().submitCallable(orgsCallable);
                try {
                    DevOrgs orgs = devOrgsFuture.get();
                    if (orgs == null) {
                        // A null result stops all further pre-expansion; the delayed scroll and
                        // dismissLoading below are still posted.
                        nodeQueue.clear();
                        break;
                    }

                    // Builds org and device nodes exactly as showOrgs does, except that the parent
                    // id comes from the drained node rather than from currentOrgNode.
                    List<DevOrgBean> groupList = orgs.getOrgList();
                    List<DevBean> deviceList = orgs.getDeviceList();

                    List<Node> orgDataTree = new ArrayList<>();
                    if (groupList != null) {
                        for (DevOrgBean org : groupList) {
                            // An org is built with type 1 only when it is a leaf holding no
                            // cameras; camera and online counts are stored in the node's position
                            // and index slots.
                            boolean isEmptyOrg = org.getIsLeaf() == 1 && org.getCameraCount() == 0;

                            Node tempNode = new Node(org.getDeviceOrgId(),
                                    isEmptyOrg ? 1 : 0, org.getDeviceOrgName(),
                                    true, orgsCallable.getNode().getId());

                            tempNode.setPosition(org.getCameraCount());
                            tempNode.setIndex(org.getCameraOnlineCount());
                            tempNode.setEntity(org);

                            orgDataTree.add(tempNode);
                        }
                    }

                    if (deviceList != null) {
                        deviceList = RuleUtil.sortByRule(deviceList);
                        for (DevBean dev : deviceList) {
                            // Unregistered devices are left out of the tree.
                            if (dev.isUnRegistered()) {
                                continue;
                            }

                            Node tempNode = new Node(dev.getDeviceId(), getNodeType(dev), dev.getDeviceName(),
                                    false, orgsCallable.getNode().getId());
                            tempNode.setIpc(DeviceType.isIpc(dev.getDeviceType()));
                            tempNode.setEntity(dev);
                            if (tempNode.isIpc()) {
                                // IPC path is deviceId plus "/" plus its channel id, or "/0" when
                                // none is given, e.g. "D2/0".
                                if (TextUtils.isEmpty(dev.getIpcDeviceChannelId())) {
                                    tempNode.setPath(dev.getDeviceId() + "/" + 0);
                                } else {
                                    tempNode.setPath(
                                            dev.getDeviceId() + "/" + dev.getIpcDeviceChannelId());
                                }
                                if (tempNode.getPath().equals(PickChannelActivity.this.toDeleteId)) {
                                    targetNode = tempNode;
                                }
                            } else {
                                tempNode.setPosition(dev.getChannelAllocatedTotal());
                                tempNode.setIndex(dev.getChannelOnlineTotal());
                            }

                            orgDataTree.add(tempNode);
                        }
                    }

                    // Queues qualifying children before the insertion is posted, so the loop keeps
                    // going deeper without waiting for the UI.
                    enqueueNodes(orgDataTree);

                    handler.post(new ExpandOrCollapseRunnable<Node>(node, orgDataTree) {
                        @Override
                        public void run() {
                            // The index is looked up when the post runs, not when it is made,
                            // because insertions posted earlier move rows; the node's current
                            // index is where its children belong.
                            int level = adapter.getNodes().indexOf(getNode());
                            Timber.d("ORG collapse level : %s", level);
                            adapter.addChildNodes(level, getOrgDataTree());

                            updateCheckState(getOrgDataTree());

                            logNodes(getOrgDataTree());

                            adapter.toggleExpand(level);
                        }
                    });
                } catch (ExecutionException | InterruptedException e) {
                    Timber.e(e);
                    Timber.d("level : %s, node.name : %s, exception : %s", position, currentOrgNode.getName(),
                            Log.getStackTraceString(e));
                }
            } else {
                currentOrgNode = node;
                this.position = adapter.getNodes().indexOf(node);
                Timber.d("NVR processing position : %s", position);

                DevOrgsCallable<Node, ChannelListResult> channelsCallable = new DevOrgsCallable<Node, ChannelListResult>(
                        node) {
                    @Override
                    public ChannelListResult call() throws Exception {
                        Timber.d("NVR real node id : %s", getNode().getId());
                        return viewModel.fetchChannels(getNode().getId());
                    }
                };

                Future<ChannelListResult> channelListFuture = ThreadPoolManager.getInstance().submitCallable(
                        channelsCallable);
                try {
                    ChannelListResult channelListResult = channelListFuture.get();
                    // With no result, this device is skipped and the rest of the queue is still
                    // processed.
                    if (channelListResult == null) {
                        continue;
                    }

                    List<Node> channelIcons = new ArrayList<>();
                    List<Channel> channels = channelListResult.getChannels();
                    if (channels == null) {
                        continue;
                    }

                    // Only channels in ONLINE or OFFLINE state are kept, compared
                    // case-insensitively; paths are built the same way as in the channel-list
                    // observer.
                    for (Channel channel : channels) {
                        // 只添加在线和离线状态的通道，其他状态不展示在列表上
                        if (!"ONLINE".equalsIgnoreCase(channel.getChannelState())
                                && !"OFFLINE".equalsIgnoreCase(
                                channel.getChannelState())) {
                            continue;
                        }

                        // device channel id
                        channel.setDeviceChannelId(
                                channel.getParentDeviceId() + "/" + channel.getChannelId());

                        Node icon = new Node(channel.getDeviceChannelId(), 1,
                                channel.getChannelName(), false, channelsCallable.getNode().getId());
                        icon.setIpc(true);
                        icon.setHidden(true);
                        icon.setEntity(BeanTransformUtil.channelToDevBean(channel));
                        icon.setPath(channel.getDeviceChannelId());

                        Timber.d("channelList : deviceChannelId : %s", icon.getPath());

                        if (icon.getPath().equals(PickChannelActivity.this.toDeleteId)) {
                            targetNode = icon;
                        }

                        channelIcons.add(icon);
                    }

                    // Channels are offered to the queue too, but only those without a level whose
                    // id PickCache holds as a parent id are added.
                    enqueueNodes(channelIcons);

                    handler.post(new ExpandOrCollapseRunnable<Node>(node, channelIcons) {
                        @Override
                        public void run() {
                            int level = adapter.getNodes().indexOf(getNode());
                            Timber.d("NVR collapse level : %s, node id %s", level, getNode().getId());
                            adapter.addChildNodes(level, getOrgDataTree());

                            logNodes(getOrgDataTree());

                            updateCheckState(getOrgDataTree());

                            adapter.toggleExpand(level);
                        }
                    });
                } catch (ExecutionException | InterruptedException e) {
                    Timber.d("level : %s, node.name : %s, exception : %s", position, currentOrgNode.getName(),
                            Log.getStackTraceString(e));
                    Timber.e(e);
                }
            }
        }

        // Posted after the walk, 500 ms later, so it runs after the insertions already posted. It
        // scrolls the node matching toDeleteId to the top and ends the loader started by the root
        // load.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(toDeleteId) && targetNode != null) {
                    int position = adapter.getNodes().indexOf(targetNode);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                    }
                }

                dismissLoading();
            }
        }, 500);
    }

    private void showOrgs(DevOrgs devOrgs) {
        List<DevOrgBean> groupList = devOrgs.getOrgList();
        List<DevBean> deviceList = devOrgs.getDeviceList();

        // 如果组织、设备列表和已有节点都为空则显示空页面
        if (isEmptyData(groupList, deviceList)) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            dismissLoading();
            return;
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        List<Node> orgDataTree = new ArrayList<>();
        if (groupList != null) {
            for (DevOrgBean org : groupList) {
                boolean isEmptyOrg = org.getIsLeaf() == 1
                        && org.getCameraCount() == 0;

                Node tempNode = new Node(org.getDeviceOrgId(),
                        isEmptyOrg ? 1 : 0, org.getDeviceOrgName(), true,
                        currentOrgNode == null ? "-1" : currentOrgNode.getId());

                tempNode.setPosition(org.getCameraCount());
                tempNode.setIndex(org.getCameraOnlineCount());
                tempNode.setEntity(org);
                orgDataTree.add(tempNode);
            }
        }

        if (deviceList != null) {
            deviceList = RuleUtil.sortByRule(deviceList);
            for (DevBean dev : deviceList) {
                if (dev.isUnRegistered()) {
                    continue;
                }

                Node tempNode = new Node(dev.getDeviceId(), getNodeType(dev), dev.getDeviceName(),
                        false, currentOrgNode == null ? "-1" : currentOrgNode.getId());
                tempNode.setIpc(DeviceType.isIpc(dev.getDeviceType()));
                tempNode.setEntity(dev);
                if (tempNode.isIpc()) {
                    if (TextUtils.isEmpty(dev.getIpcDeviceChannelId())) {
                        tempNode.setPath(dev.getDeviceId() + "/" + 0);
                    } else {
                        tempNode.setPath(dev.getDeviceId() + "/" + dev.getIpcDeviceChannelId());
                    }
                    if (tempNode.getPath().equals(toDeleteId)) {
                        targetNode = tempNode;
                    }
                } else {
                    tempNode.setPosition(dev.getChannelAllocatedTotal());
                    tempNode.setIndex(dev.getChannelOnlineTotal());
                }

                orgDataTree.add(tempNode);
            }
        }

        // First load: the list is replaced and, on a worker thread, the queue is cleared and
        // refilled from the root nodes and then drained; drainQueue ends the loader. Later loads
        // insert under the clicked row, expand it and end the loader at once.
        if (this.position == -1) {
            adapter.setNodes(orgDataTree);

            ThreadPoolManager.getInstance().submitRunnable(new Runnable() {
                @Override
                public void run() {
                    nodeQueue.clear();
                    enqueueNodes(orgDataTree);
                    drainQueue();
                }
            });
        } else {
            adapter.addChildNodes(PickChannelActivity.this.position, orgDataTree);

            updateCheckState(orgDataTree);

            adapter.toggleExpand(PickChannelActivity.this.position);

            dismissLoading();
        }
    }

    /**
     * 选择完摄像机返回结果
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 回传的结果数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the search screen with 1001 and RESULT_OK, every node is reset from
        // PickCache. A selected node gets 1; an unselected IPC or hidden node gets 0; any other
        // node keeps its state; each changed node refreshes its parent's state.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            for (Node node : adapter.getNodes()) {
                boolean isSelectedNode = PickCache.INS.isSelected(node.getPath(), true);
                boolean changed = false;

                if (isSelectedNode || node.isIpc() || node.isHidden()) {
                    changed = true;
                }

                node.setCheckState(isSelectedNode ? 1 : (changed ? 0 : node.getCheckState()));
                if (changed && node.getParent() != null) {
                    adapter.refreshParentState(node.getParent());
                }
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Drops selections not yet committed, so leaving without finishing does not keep them.
        PickCache.INS.clearPending();
        super.onBackPressed();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.event_track_fl_right) {
            // Merges the working selection into PickCache before opening search, so the search
            // screen and onActivityResult see the same set.
            PickCache.INS.mergeSelected();
            SearchChannelActivity.startForResult(this, 1001);
        } else if (id == R.id.tv_finish) {
            Runnable showLoadingTask = new Runnable() {
                @Override
                public void run() {
                    showLoading(false);
                }
            };
            // Schedules the loader to appear only if committing is still running after 1000 ms;
            // when no loader is showing afterwards, the scheduled task is removed.
            handler.postDelayed(showLoadingTask, 1000);

            PickCache.INS.commitSelection();

            if (isLoadingShowing()) {
                dismissLoading();
            } else {
                handler.removeCallbacks(showLoadingTask);
            }

            Intent intent = new Intent();
            // Returns the committed selection as one joined string under "CHECKED_CHANNEL_IDS".
            intent.putExtra("CHECKED_CHANNEL_IDS", PickCache.INS.joinSelectedIds());

            setResult(RESULT_OK, intent);

            finish();
        }
    }

    /**
     * 选择摄像机
     *
     * @param activity 发起页面
     * @param selectedCameraIds 需要定位的通道id,{@code deviceId/channelId}
     * @param requestCode 请求码
     */
    public static void start(Activity activity, String selectedCameraIds, int requestCode) {
        // The TO_DELETE_ID extra is added only for a non-empty id, so onCreate reads null
        // otherwise and no row is scrolled to.
        Intent cameraSelectIntent = new Intent(activity, PickChannelActivity.class);
        if (!TextUtils.isEmpty(selectedCameraIds)) {
            cameraSelectIntent.putExtra("TO_DELETE_ID", selectedCameraIds);
        }
        activity.startActivityForResult(cameraSelectIntent, requestCode);
    }
}
