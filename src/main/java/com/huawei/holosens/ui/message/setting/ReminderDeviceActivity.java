/*
 * Shows the device organization tree so a device or channel can be chosen for message reminder
 * settings. On create it requests the root orgs, and the root observer then loads the subtree of
 * the first root org. Tapping an org loads that org's children, and the result goes to the same
 * org tree observer. That observer replaces the whole list when selectedPosition is -1, or inserts
 * the new nodes under the tapped row otherwise. Tapping a device expands the channels the device
 * already holds, with no request, and tapping a channel opens MsgReminderActivity.
 */
package com.huawei.holosens.ui.message.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVM;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVMFactory;
import com.huawei.holosens.ui.home.enterprise.adapter.HomeDevOrgAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ReminderDeviceActivity extends BaseActivity {

    private RecyclerView deviceTree;

    private RelativeLayout emptyView;

    private HomeDevOrgAdapter adapter;

    private EnterpriseHomeVM viewModel;

    /**
     * Org whose children were last requested; it is taken from the tapped node's entity before the
     * load starts.
     */
    private DevOrgBean selectedOrg;

    /**
     * Set while a child org request is in flight, so further collapsed-org taps are ignored; only
     * the org tree observer clears it.
     */
    private boolean loadingChildren;

    /**
     * Row under which freshly built nodes are inserted; -1 means new nodes replace the whole list
     * instead.
     */
    private int selectedPosition = -1;

    /**
     * Node whose id becomes the parent id of every org, device or channel node built next.
     */
    private Node selectedNode;

    private LinearLayout reminderTipLayout;

    private ImageView closeTipView;

    public static void start(Context context) {
        Intent intent = new Intent(context, ReminderDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_device);

        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, R.mipmap.icon_search,
                R.string.customization_reminder_device, this);

        initViews();
        initRecyclerView();
        initReminderTip();

        observeData();

        // Runs last, after both observers are registered in observeData, so the first root org
        // response has a listener to reach.
        resetState();
    }

    public void initViews() {
        viewModel =
                new ViewModelProvider(this, new EnterpriseHomeVMFactory()).get(EnterpriseHomeVM.class);
        deviceTree = findViewById(R.id.rv_device_tree);
        emptyView = findViewById(R.id.rl_empty);
        reminderTipLayout = findViewById(R.id.rl_enter_reminder_device_tip);
        closeTipView = findViewById(R.id.iv_close_tip);
        closeTipView.setOnClickListener(this);
    }

    private void initAdapterListeners() {
        adapter.setOnItemClickListener(new HomeDevOrgAdapter.OnItemClickListener() {
            @Override
            public void onDeviceItemClick(int position, Node node) {
                // A tap on an already opened device only collapses it, so its channels are not
                // built a second time.
                if (node.isOpened()) {
                    adapter.toggleNode(position);
                    return;
                }

                // The entity is cast to Device before the selectable check, so this handler
                // expects a device entity on every node it receives.
                Device device = (Device) node.getEntity();
                // Devices are made selectable only in buildDeviceNodes, and only when registered
                // and holding at least one allocated channel; all other devices ignore taps.
                if (!node.isSelectable()) {
                    return;
                }

                // With no children yet, the channels are built from the device's own list with no
                // network call; once they exist, later taps just toggle.
                if (node.getChildren().isEmpty()) {
                    selectedPosition = position;
                    selectedNode = node;
                    // Sets the flag again even though the check above already required it; the
                    // state of the node is unchanged.
                    node.setSelectable(true);
                    showChannels(device.getChannels());
                } else {
                    adapter.toggleNode(position);
                }
            }

            @Override
            public void onCheckBoxClick(int position, Node node) {
            }

            @Override
            public void onOrgContainerClick(int position, Node node) {
                // Opened orgs only toggle expansion; a collapsed org always fetches its children
                // again.
                if (node.isOpened()) {
                    adapter.toggleExpand(position);
                } else {
                    // Drops the tap while another child load is pending, so two results cannot
                    // land at one shared selectedPosition.
                    if (loadingChildren) {
                        return;
                    }

                    selectedOrg = (DevOrgBean) node.getEntity();
                    // Empty orgs start no request, so no loading state and no timeout are set for
                    // them.
                    if (!selectedOrg.isEmpty()) {
                        // Arms timeoutTask for one second; the org tree observer cancels it if the
                        // result arrives first.
                        commonHandler.postDelayed(timeoutTask, 1000L);
                        loadingChildren = true;
                        selectedPosition = position;
                        selectedNode = node;
                        viewModel.loadOrgTree(selectedOrg.getDeviceOrgId());
                    }
                }
            }

            @Override
            public void onMultiViewClick(int position, Node node) {
            }

            @Override
            public void onUnregisteredClick(int position, Node node) {
            }

            @Override
            public void onChannelItemClick(int position, Node node) {
                // Channel rows go straight to reminder settings; they are never expanded.
                openReminderSetting(node);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The view with id event_track_fl_right opens the reminder search screen, the close icon
        // hides the tip, and any other id is only logged.
        if (id == R.id.event_track_fl_right) {
            EnterpriseReminderSearchActivity.start(currentActivity);
        } else if (id == R.id.iv_close_tip) {
            dismissReminderTip();
        } else {
            Timber.d("unknown condition");
        }
    }

    private void initReminderTip() {
        // The flag is stored locally, so once the tip is closed it stays hidden on every later
        // launch.
        boolean isTipCanceled = LocalStore.INSTANCE.getBoolean("reminder_device_tip_canceled", false);
        if (isTipCanceled) {
            dismissReminderTip();
        } else {
            reminderTipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void dismissReminderTip() {
        // Also runs when the flag is already set on launch, which rewrites the same true value.
        LocalStore.INSTANCE.putBoolean("reminder_device_tip_canceled", true);
        reminderTipLayout.setVisibility(View.GONE);
    }

    private void resetState() {
        showLoading(false);
        // The result reaches observeDevices, which then requests the first root org's subtree.
        viewModel.loadRootOrgs();
        // With -1, the subtree arriving after the root load replaces the list and is not inserted
        // under a row.
        selectedPosition = -1;
    }

    private void observeData() {
        observeDevices();
        observeOrgs();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        deviceTree.setLayoutManager(layoutManager);
        adapter = new HomeDevOrgAdapter(this,0, 2, false);
        deviceTree.setAdapter(adapter);
        initAdapterListeners();
    }

    private void openReminderSetting(Node node) {
        IndexableEntity entity = node.getEntity();
        String deviceId;
        String channelId;
        String title;
        int onlineStatus;
        // Channel entities take the parent device id and their own channel id. Any other entity is
        // treated as a whole device, with channel id "0" and a state string mapped by
        // parseOnlineState.
        if (entity instanceof Channel) {
            Channel channel = (Channel) entity;
            deviceId = channel.getParentDeviceId();
            channelId = channel.getChannelId();
            title = channel.getChannelName();
            onlineStatus = channel.getChannelStateInt();
        } else {
            Device device = (Device) entity;
            deviceId = device.getDeviceId();
            channelId = "0";
            title = device.getDeviceName();
            onlineStatus = parseOnlineState(device.getDeviceState());
        }

        MsgReminderActivity.start(currentActivity, title, deviceId, channelId, onlineStatus);
    }

    private void observeOrgs() {
        viewModel.getOrgTree().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> result) {
                // Cancels the pending timeout before anything else, so an early answer does not
                // leave timeoutTask queued.
                commonHandler.removeCallbacks(timeoutTask);
                dismissLoading();
                loadingChildren = false;
                // On failure, the list is left as it was and the error is reported in the same
                // order of checks as showErrorToast. The unknown-code case is only logged.
                if (result.getCode() != ResponseData.SUCCESS_CODE) {
                    if (ErrorUtil.INSTANCE.shouldShowError(result.getCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity,
                                ErrorUtil.INSTANCE.getErrorMessage(result.getCode()));
                    } else if (ErrorUtil.INSTANCE.isKnownErrorCode(result.getErrorCode())) {
                        ToastUtils.showToastIfNotEmpty(currentActivity,
                                ErrorUtil.INSTANCE.getIvmErrorMessage(result.getErrorCode()));
                    } else {
                        Timber.i("may be token overdue.");
                    }

                    return;
                }

                DevOrgs orgs = result.getData();
                showOrgs(orgs);
            }
        });
    }

    private void observeDevices() {
        viewModel.getRootOrgs().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> responseData) {
                dismissLoading();
                if (responseData.getCode() != ResponseData.SUCCESS_CODE) {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.resetNodes(new ArrayList<>());
                    showErrorToast(responseData);
                    return;
                }

                // Only the first root org is used. A missing body, a null or empty list, or a null
                // first entry all show the empty view.
                if (responseData.getData() == null || responseData.getData().getOrgList() == null ||
                        responseData.getData().getOrgList().size() == 0 || responseData.getData().getOrgList().get(0) == null) {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.resetNodes(new ArrayList<>());
                    return;
                }

                DevOrgBean orgBean = responseData.getData().getOrgList().get(0);
                // A root with no cameras and no child orgs has nothing to show. For example,
                // cameraCount 0 with isLeaf true shows the empty view, and any other combination
                // loads the tree.
                if (orgBean.getCameraCount() ==  0 && orgBean.isLeaf()) {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.resetNodes(new ArrayList<>());
                } else {
                    emptyView.setVisibility(View.GONE);
                    selectedNode = new Node(orgBean.getDeviceOrgId(),
                            "-1",
                            orgBean,
                            orgBean.getDeviceOrgName());
                    // selectedPosition is still -1 here, so the result replaces the whole list.
                    viewModel.loadOrgTree(orgBean.getDeviceOrgId());
                }
            }
        });
    }

    private void showOrgs(DevOrgs orgs) {
        if (orgs == null) {
            return;
        }

        List<Node> organizations = new ArrayList<>();
        organizations.addAll(buildOrgNodes(orgs.getOrgList()));
        organizations.addAll(buildDeviceNodes(orgs.getHomeDeviceList()));

        // Orgs come before devices in the list. A -1 position shows them as the top level.
        if (selectedPosition == -1) {
            adapter.resetNodes(organizations);
        } else {
            // Inserts the children under the tapped row, then toggles that row so they become
            // visible.
            adapter.updateNodes(selectedPosition, organizations);
            adapter.toggleNode(selectedPosition);
        }
    }

    private void showChannels(List<Channel> channels) {
        if (channels == null || channels.size() == 0) {
            return;
        }

        List<Node> channelNodes = new ArrayList<>();
        for (Channel channel : channels) {
            // Channel nodes pass 1 and false, the same int and flag given to IPC device nodes, and
            // take the tapped device as parent.
            Node node = new Node(channel.getDeviceChannelId(),
                    1,
                    channel.getChannelName(),
                    false,
                    selectedNode == null ? "-1" : selectedNode.getId());
            node.setExpanded(true);
            node.setEntity(channel);
            channelNodes.add(node);
        }

        // When selectedPosition is -1 the channels become the whole list; otherwise they are
        // inserted and shown under the tapped device.
        if (selectedPosition == -1) {
            adapter.resetNodes(channelNodes);
        } else {
            adapter.updateNodes(selectedPosition, channelNodes);
            adapter.toggleNode(selectedPosition);
        }
    }

    private int parseOnlineState(String deviceState) {
        // Only the exact string "ONLINE" yields 1. "OFFLINE", other casing or null all yield 0,
        // because equals is called on the literal.
        return "ONLINE".equals(deviceState) ? 1 : 0;
    }

    private List<Node> buildOrgNodes(List<DevOrgBean> orgs) {
        List<Node> nodes = new ArrayList<>();
        if (orgs == null) {
            return nodes;
        }

        for (DevOrgBean devOrgBean : orgs) {
            // Org nodes pass 0 and true; the parent is the last selected node, or "-1" when none
            // is set.
            Node node = new Node(devOrgBean.getDeviceOrgId(),
                    0,
                    devOrgBean.getDeviceOrgName(),
                    true,
                    selectedNode == null ? "-1" : selectedNode.getId());
            node.setEntity(devOrgBean);
            nodes.add(node);
        }

        return nodes;
    }

    private List<Node> buildDeviceNodes(DeviceListBean data) {
        List<Node> nodes = new ArrayList<>();

        if (data == null || data.getDevices() == null || data.getDevices().size() == 0) {
            return nodes;
        }

        List<Device> devices = data.getDevices();

        for (Device device : devices) {
            Node node = new Node(device.getDeviceId(),
                    getDeviceNodeType(device),
                    device.getDeviceName(),
                    false,
                    selectedNode == null ? "-1" : selectedNode.getId());
            // IPC devices start marked expanded, and other devices do not.
            node.setExpanded(DeviceType.isIpc(device.getDeviceType()));
            node.setEntity(device);
            // For example, a registered device with channelAllocatedTotal 3 becomes selectable. An
            // unregistered device, or one with 0 allocated channels, stays unselectable and its
            // taps are ignored.
            if (!device.isUnregistered() && device.getChannelAllocatedTotal() != 0) {
                node.setSelectable(true);
            }
            nodes.add(node);
        }

        return nodes;
    }

    private int getDeviceNodeType(Device device) {
        // IPC devices get 1 and all other device types get 0, the same value passed for channel
        // and org nodes respectively.
        return DeviceType.isIpc(device.getDeviceType()) ? 1 : 0;
    }

    private void showErrorToast(ResponseData<?> responseData) {
        if (ErrorUtil.INSTANCE.shouldShowError(responseData.getCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity,
                    ErrorUtil.INSTANCE.getErrorMessage(responseData.getCode()));
        } else if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
            ToastUtils.showToastIfNotEmpty(currentActivity,
                    ErrorUtil.INSTANCE.getIvmErrorMessage(responseData.getErrorCode()));
        }
    }

    // Clears the loading state when an org tree request does not answer in time.
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // loadingChildren is not reset here, so org taps stay blocked until the org tree
            // observer finally runs.
            showLoading(false);
        }
    };
}
