package com.huawei.holosens.ui.mine.enterprise;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVM;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVMFactory;
import com.huawei.holosens.ui.home.search.data.model.SearchOrgTree;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screens that pick a device or channel from the enterprise device organisation tree.
 * A subclass supplies the tree adapter and reads its intent; rows are handed to the click hooks
 * below, which a subclass overrides. The tree is read as the enterprise home reads it: the root
 * org, then its child orgs and devices; an org opens with its own children when tapped.
 */
public abstract class EnterpriseDevOrgBaseActivity extends BaseActivity
        implements EnterpriseDevOrgAdapter.OnItemClickListener {
    /** Leave GB28181 devices out of the tree. */
    public boolean filterGb28181;
    /** Leave IVS devices out of the tree. */
    public boolean filterIvs;
    /** Id the tree starts at. */
    public String devicePath;
    public RecyclerView devOrgRecyclerView;
    public EnterpriseDevOrgAdapter devOrgAdapter;
    public EnterpriseHomeVM treeViewModel;
    /** The org whose children are loading, and its row; null and -1 for the top of the tree. */
    public Node loadingNode;
    public int loadingPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_dev_org);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.select_device, this);
        getTopBarLayout().setRightTextRes(R.string.search);
        initParam(getIntent());
        loadInitialData();
        devOrgRecyclerView = findViewById(R.id.rv_dev_org);
        devOrgRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        devOrgAdapter = createAdapter();
        devOrgRecyclerView.setAdapter(devOrgAdapter);
        findViewById(R.id.event_track_fl_left).setOnClickListener(this);
        findViewById(R.id.event_track_fl_right).setOnClickListener(this);
        observeViewModel();
        treeViewModel = new ViewModelProvider(this, new EnterpriseHomeVMFactory()).get(EnterpriseHomeVM.class);
        treeViewModel.getRootOrgs().observe(this, this::onRootOrgs);
        treeViewModel.getOrgTree().observe(this, this::onOrgTree);
        showLoading(false);
        treeViewModel.loadRootOrgs();
    }

    public final void onRootOrgs(ResponseData<DevOrgs> response) {
        if (response.isFailed() || response.getData() == null || response.getData().getOrgList() == null
                || response.getData().getOrgList().isEmpty()) {
            dismissLoading();
            showErrorToastIfNeed(response);
            return;
        }
        treeViewModel.loadOrgTree(response.getData().getOrgList().get(0).getDeviceOrgId());
    }

    public final void onOrgTree(ResponseData<DevOrgs> response) {
        dismissLoading();
        if (response.getCode() != ResponseData.SUCCESS_CODE || response.getData() == null) {
            showErrorToastIfNeed(response);
            return;
        }
        String parentId = loadingNode == null ? "-1" : loadingNode.getId();
        List<Node> nodes = new ArrayList<>();
        if (response.getData().getOrgList() != null) {
            for (DevOrgBean org : response.getData().getOrgList()) {
                // The tree's rows show an org as the search tree holds it.
                SearchOrgTree entity = new SearchOrgTree();
                entity.setDeviceOrgId(org.getDeviceOrgId());
                entity.setDeviceOrgName(org.getDeviceOrgName());
                entity.setIsLeaf(org.isLeaf() ? 1 : 0);
                entity.setCameraCount(org.getCameraCount());
                entity.setCameraOnlineCount(org.getCameraOnlineCount());
                entity.setHasDirectDevices(org.hasDirectDevice());
                Node node = new Node(org.getDeviceOrgId(), 0, org.getDeviceOrgName(), true, parentId);
                node.setEntity(entity);
                nodes.add(node);
            }
        }
        if (response.getData().getHomeDeviceList() != null && response.getData().getHomeDeviceList().getDevices() != null) {
            for (Device device : response.getData().getHomeDeviceList().getDevices()) {
                if ((filterGb28181 && !device.isHoLoProtocol()) || (filterIvs && DeviceType.isIvs(device.getDeviceType()))) {
                    continue;
                }
                boolean ipc = DeviceType.isIpc(device.getDeviceType());
                Node node = new Node(device.getDeviceId(), ipc ? 1 : 0, device.getDeviceName(), false, parentId);
                node.setExpanded(ipc);
                node.setEntity(device);
                nodes.add(node);
            }
        }
        if (loadingNode == null) {
            devOrgAdapter.resetNodes(nodes);
        } else {
            devOrgAdapter.updateNodes(loadingPosition, nodes, true);
            devOrgAdapter.toggleExpand(loadingPosition);
        }
        loadingNode = null;
        loadingPosition = -1;
    }

    public abstract EnterpriseDevOrgAdapter createAdapter();

    public void initParam(Intent intent) {
    }

    public void loadInitialData() {
    }

    public void observeViewModel() {
    }

    public void onNodeSelected(Node node) {
    }

    /** An opened row only folds or unfolds; an unopened one is handed to onNodeSelected. */
    public final void toggleOrSelect(int position, Node node) {
        if (node.isOpened()) {
            devOrgAdapter.toggleExpand(position);
        } else {
            onNodeSelected(node);
        }
    }

    /** An org read before folds or unfolds; another one is read with its children first. */
    @Override
    public void onOrgItemClick(int position, Node node) {
        if (node.isOpened() || (node.getChildren() != null && !node.getChildren().isEmpty())) {
            devOrgAdapter.toggleExpand(position);
            return;
        }
        loadingNode = node;
        loadingPosition = position;
        showLoading(false);
        treeViewModel.loadOrgTree(node.getId());
    }

    @Override
    public void onNvrItemClick(int position, Node node) {
        toggleOrSelect(position, node);
    }

    @Override
    public void onIpcItemClick(int position, Node node) {
    }

    @Override
    public void onMultiViewClick(int position, Node node) {
    }

    @Override
    public void onCheckBoxClick(int position, Node node) {
    }

    @Override
    public void onUnregisteredClick(int position, Node node) {
    }
}
