/*
 * Enterprise variant of the alarm filter device picker, which builds a tree of organizations,
 * devices and channels from an EnterpriseHomeVM. onLoadFinished requests the root organizations,
 * and the root observer then requests that organization's tree. Each tree response goes through
 * updateOrgTree, which either replaces the list or inserts children under firstNode, the node
 * being expanded. While hasFilter is set, that step also drills one level into the first child
 * organization. Device pages are appended under firstNode. Check state is kept in the inherited
 * selectedChannelIds, with status 1 for checked, 2 for partly checked and 0 for clear.
 */
package com.huawei.holosens.ui.message.devicemsg;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.DeviceListBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVM;
import com.huawei.holosens.ui.home.enterprise.EnterpriseHomeVMFactory;
import com.huawei.holosens.ui.home.enterprise.data.model.OrgDevicePageBean;
import com.huawei.holosens.ui.message.devicemsg.adapter.SelectDeviceAdapter;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AlarmFilterEnterpriseActivity extends AlarmFilterActivity {
    /**
     * Created in initViewModel; all observers and load requests below use it, so it must exist
     * before loadAlarmTypes registers them.
     */
    public EnterpriseHomeVM enterpriseHomeVM;

    @Override
    public void initViewModel() {
        super.initViewModel();
        enterpriseHomeVM = new ViewModelProvider(this, new EnterpriseHomeVMFactory()).get(EnterpriseHomeVM.class);
    }

    @Override
    public void loadAlarmTypes() {
        super.loadAlarmTypes();
        // Observers are registered here, and the request chain that feeds them starts in
        // onLoadFinished.
        observeDevicePages();
        observeRootOrgs();
        observeOrgUpdates();
    }

    @Override
    public void onLoadFinished() {
        enterpriseHomeVM.loadRootOrgs();
    }

    /**
     * 监听id分页数据，与后续分页请求
     */
    public final void observeDevicePages() {
        enterpriseHomeVM.getOrgDevicePage().observe(this, new Observer<ResponseData<OrgDevicePageBean>>() {
            @Override
            public void onChanged(ResponseData<OrgDevicePageBean> res) {
                if (res.isFailed()) {
                    Timber.e("load more failed");
                    return;
                }
                OrgDevicePageBean pageBean = res.getData();
                // 构建设备列表
                List<ItemNode> nodes = buildDeviceNodes(pageBean.getDeviceListBean());
                // With no expanded node the page is appended to the end of the top-level list;
                // otherwise it goes after the existing children of firstNode.
                if (firstNode == null) {
                    Timber.d("load more, mParentNode is null");
                    selectDeviceAdapter.addData(selectDeviceAdapter.getData().size(), nodes);
                } else {
                    if (firstNode.getChildNode() == null) {
                        Timber.e("load more failed, getChildNode is null");
                        return;
                    }
                    Timber.d("load more, mParentNode not null");
                    selectDeviceAdapter.nodeAddData(firstNode, firstNode.getChildNode().size(), nodes);
                }
            }
        });
    }

    /**
     * 观察所有组织
     */
    public final void observeRootOrgs() {
        enterpriseHomeVM.getRootOrgs().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> res) {
                if (res.isFailed()) {
                    dismissLoading();
                    showErrorToastIfNeed(res);
                    return;
                }

                // 组织列表为空时结束加载
                if (res.isDataNull() || ArrayUtil.isCollectionEmpty(res.getData().getOrgList()) ||
                        res.getData().getOrgList().get(0) == null) {
                    // An empty or null organization list ends loading with an empty list and no
                    // error toast.
                    dismissLoading();
                    return;
                }

                DevOrgBean rootOrg = res.getData().getOrgList().get(0);
                // The root is expanded only if it has cameras or sub-organizations. lastNode keeps
                // the root so navigateToParent can use its id for top-level pages, and listIndex
                // -1 makes updateOrgTree replace the whole list.
                if (rootOrg.getCameraCount() != 0 || !rootOrg.isLeaf()) {
                    lastNode = new ItemNode(rootOrg, null);
                    listIndex = -1;
                    enterpriseHomeVM.loadOrgTree(rootOrg.getDeviceOrgId());
                } else {
                    dismissLoading();
                }
            }
        });
    }

    public final void updateOrgTree(DevOrgs devOrgs) {
        // Organizations come first, then the devices that belong directly to the organization.
        List<ItemNode> nodes = buildOrgNodes(devOrgs.getOrgList());
        nodes.addAll(buildDeviceNodes(devOrgs.getHomeDeviceList()));

        // listIndex -1 (the root load) replaces the list. Otherwise the nodes become the first
        // children of firstNode, and the row at listIndex is expanded to show them.
        if (listIndex != -1 && firstNode != null) {
            selectDeviceAdapter.nodeAddData(firstNode, 0, nodes);
            selectDeviceAdapter.expand(listIndex);
        } else {
            selectDeviceAdapter.setList(nodes);
        }

        // While hasFilter is set, the first child org is expanded automatically, one level per
        // response; clearing hasFilter stops the chain after one step, and when the list is empty
        // or a device appears first, the flag is cleared and loading dismissed here.
        if (hasFilter) {
            // Example: the root tree returns [org A, device B]. A becomes firstNode at index 0 and
            // its tree is requested. With hasFilter now false, A's response is inserted without
            // drilling further.
            if (!ArrayUtil.isCollectionEmpty(nodes) && nodes.get(0).isOrgNode()) {
                // 自动展开第一个组织节点
                firstNode = nodes.get(0);
                listIndex = 0;
                hasFilter = false;
                enterpriseHomeVM.loadOrgTree(firstNode.getOrgOrDeviceId());
            } else {
                hasFilter = false;
                dismissLoading();
            }
        }
    }

    @Override
    public void initSelectDeviceAdapter() {
        super.initSelectDeviceAdapter();
        // Routes adapter events: a page marker fetches more, a checkbox toggles all children, a
        // device row expands, a channel toggles itself and an organization expands or loads.
        selectDeviceAdapter.setListener(new SelectDeviceAdapter.ListenerEnterprise() {
            @Override
            public void onNeedMorePages(BaseViewHolder baseViewHolder, ItemNode node) {
                navigateToParent(node);
            }

            @Override
            public void onItemLongClick(BaseViewHolder baseViewHolder, View itemView, ItemNode node, int position) {
                toggleChildrenCheck(node, position);
                onScrollChanged();
            }

            @Override
            public void onItemClick(BaseViewHolder baseViewHolder, View itemView, ItemNode node, int position) {
                Timber.d("onNvrClick");
                selectDeviceAdapter.expandOrCollapse(position);
                onScrollChanged();
            }

            @Override
            public void onIpcClick(BaseViewHolder baseViewHolder, View itemView, ItemNode node, int position) {
                toggleDeviceCheck(node, position);
                onScrollChanged();
            }

            @Override
            public void onEnterpriseClick(BaseViewHolder baseViewHolder, View itemView, ItemNode node, int position) {
                expandOrSelectNode(node, position);
                onScrollChanged();
            }
        });
    }

    /**
     * 获取树结构，通过deviceOrgId
     */
    public final void observeOrgUpdates() {
        enterpriseHomeVM.getOrgTree().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> res) {
                // Loading stays visible while hasFilter is set, because updateOrgTree may issue
                // another tree request; the chain's last step dismisses it.
                if (!hasFilter) {
                    dismissLoading();
                }
                if (res.isFailed()) {
                    // A failure also clears hasFilter so that a later response will not resume the
                    // auto-expansion.
                    hasFilter = false;
                    dismissLoading();
                    showErrorToastIfNeed(res);
                    return;
                }

                updateOrgTree(res.getData());
            }
        });
    }

    @Override
    public void onFixedNodeBind(View itemView, int position, int type, ItemNode node) {
        // Both listeners capture the position at bind time; it stays as bound until the row is
        // bound again.
        itemView.setOnClickListener(new AlarmFilterEnterpriseActivity$2(this, type, itemView, node, position));

        itemView.findViewById(R.id.cb)
                .setOnClickListener(new AlarmFilterEnterpriseActivity$3(this, itemView, node, position));
    }

    /**
     * 构造通道列表
     */
    public final List<ItemNode> buildDeviceNodes(DeviceListBean deviceListBean) {
        List<ItemNode> deviceNodes = new ArrayList<>();
        if (deviceListBean == null || deviceListBean.getDevices() == null
                || deviceListBean.getDevices().size() == 0) {
            return deviceNodes;
        }

        for (Device device : deviceListBean.getDevices()) {
            // Devices are parented to firstNode, the organization being expanded, or to null at
            // top level.
            ItemNode deviceNode = new ItemNode(device, firstNode);
            // nvr 无效设备
            if (DeviceType.isNvr(device.getDeviceType()) && device.getChannelAllocatedTotal() == 0) {
                // An NVR with no allocated channels is shown but made not clickable, and it gets
                // no check state or children.
                deviceNode.setClickable(false);
                deviceNodes.add(deviceNode);
                continue;
            }

            // A device whose own id is selected starts checked; for a device with channels, the
            // counts below override that.
            if (selectedChannelIds.contains(deviceNode.getOrgOrDeviceId())) {
                deviceNode.setCheckStatus(1);
            }

            if (!deviceNode.isLeaf() && !ArrayUtil.isCollectionEmpty(device.getChannels())) {
                int selectCount = 0;
                List<BaseNode> childNodes = new ArrayList<>();
                List<Channel> channels = device.getChannels();
                for (int i = 0; i < channels.size(); i++) {
                    ItemNode deviceChannNode = new ItemNode(channels.get(i), deviceNode);
                    if (selectedChannelIds.contains(deviceChannNode.getOrgOrDeviceId())) {
                        deviceChannNode.setCheckStatus(1);
                        selectCount++;
                    }

                    childNodes.add(deviceChannNode);
                }

                // Example: 3 channels with 2 selected gives status 2, 3 of 3 gives 1, and 0 of 3
                // leaves the earlier status. An empty channel list never reaches here.
                if (selectCount >= channels.size()) {
                    deviceNode.setCheckStatus(1);
                } else if (selectCount > 0) {
                    deviceNode.setCheckStatus(2);
                }

                deviceNode.setChildNode(childNodes);
            }

            deviceNodes.add(deviceNode);
        }

        // 标记需要加载下一页的节点
        if (deviceListBean.hasMorePage() && deviceNodes.size() > 70) {
            // Only when more pages exist and more than 70 nodes were built, index 70 is marked. It
            // carries the current page, and the onNeedMorePages callback for it leads to
            // navigateToParent, which requests the next page.
            ItemNode itemNode = deviceNodes.get(70);
            itemNode.setHasMorePage(true);
            itemNode.setCurrOffset(deviceListBean.getCurrentPage());
        }

        return deviceNodes;
    }

    /**
     * 构造组织
     */
    public final List<ItemNode> buildOrgNodes(List<DevOrgBean> orgList) {
        List<ItemNode> orgNodes = new ArrayList<>();
        if (ArrayUtil.isCollectionEmpty(orgList)) {
            return orgNodes;
        }

        for (DevOrgBean orgBean : orgList) {
            // Organizations without cameras are omitted from the tree.
            if (orgBean.getCameraCount() == 0) {
                continue;
            }
            orgNodes.add(new ItemNode(orgBean, firstNode));
        }

        return orgNodes;
    }

    /**
     * 滑到下一页
     */
    public void navigateToParent(ItemNode node) {
        String gbId = null;
        // 分页下滑
        firstNode = node.getParent();
        if (firstNode != null) {
            gbId = firstNode.getOrgOrDeviceId();
        } else {
            gbId = lastNode.getOrgOrDeviceId();
        }
        enterpriseHomeVM.loadOrgDevicePage(gbId, node.getCurrOffset(), null);
    }

    public void toggleDeviceCheck(ItemNode node, int position) {
        // Checking is blocked at 100 selected ids with a toast and no state change; unchecking is
        // never blocked.
        if (node.getCheckStatus() == 1) {
            node.setCheckStatus(0);
            selectedChannelIds.remove(node.getOrgOrDeviceId());
        } else {
            if (selectedChannelIds.size() >= 100) {
                ToastUtils.showToastRes(currentActivity, R.string.group_checked_limit_tip);
                return;
            }
            node.setCheckStatus(1);
            selectedChannelIds.add(node.getOrgOrDeviceId());
        }

        // Counts and the button refresh before any return below, so they are correct even when
        // there is no parent to update.
        resetSelectedCount();
        updateRightButton();
        selectDeviceAdapter.notifyItemChanged(position);

        // The parent's status is recomputed only when the parent is a device; organization parents
        // and top-level rows keep their own state.
        if (node.getParent() == null) { // site site_device
            Timber.d("parentNode is null");
            return;
        }
        if (node.getParent().isOrgNode()) { // site org_org
            Timber.d("org Node");
            return;
        }
        // site site_nvr_channel
        int status = node.getParent().getCheckStatusByChildren();
        node.getParent().setCheckStatus(status);
        // findParentNode gives the parent's adapter position, so the parent's partial or full mark
        // is redrawn.
        int parentPosition = selectDeviceAdapter.findParentNode(position);
        selectDeviceAdapter.notifyItemChanged(parentPosition);
    }

    /**
     * 全选或取消全选子节点
     */
    public void toggleChildrenCheck(ItemNode node, int position) {
        List<BaseNode> childList = node.getChildNode();
        if (ArrayUtil.isCollectionEmpty(childList)) {
            Timber.e("NVR childNodes isEmpty");
            return;
        }
        // Any status other than 1, including partial, means select all; status 1 means clear all.
        if (node.getCheckStatus() != 1) {
            for (int i = 0; i < childList.size(); i++) {
                ItemNode childNode = (ItemNode) childList.get(i);
                if (childNode.getCheckStatus() == 1) {
                    continue;
                }

                // 最大允许只能选100个module
                if (selectedChannelIds.size() >= 100) {
                    // At the cap of 100, the children already added stay selected, so the parent
                    // may end up partly checked.
                    ToastUtils.showToastRes(currentActivity, R.string.group_checked_limit_tip);
                    break;
                }

                childNode.setCheckStatus(1);

                selectedChannelIds.add(childNode.getOrgOrDeviceId());
                // 只更新展开的
                if (node.isExpanded()) {
                    // Expanded children sit directly after the parent; for example, the parent at
                    // position 4 has its child at index 2 at position 7.
                    selectDeviceAdapter.notifyItemChanged(position + i + 1);
                }
            }

            // 直接更新site_nvr
            node.setCheckStatus(node.getCheckStatusByChildren());
        } else {
            for (int i = 0; i < childList.size(); i++) {
                ItemNode childNode = (ItemNode) childList.get(i);
                childNode.setCheckStatus(0);
                selectedChannelIds.remove(childNode.getOrgOrDeviceId());
                if (node.isExpanded()) {
                    selectDeviceAdapter.notifyItemChanged(position + i + 1);
                }
            }

            // Clearing always leaves the parent unchecked, whatever its children held before.
            node.setCheckStatus(0);
        }

        selectDeviceAdapter.notifyItemChanged(position);
        resetSelectedCount();
        updateRightButton();
    }

    /**
     * 展开或选择节点。
     * 如果节点子节点为空，则尝试加载对应节点的组织树数据；
     * 否则，处理节点的点击事件更新列表。
     *
     * @param node ItemNode对象，代表需要展开或选择的节点。
     * @param position int类型参数，表示节点在列表中的位置。
     */
    public final void expandOrSelectNode(ItemNode node, int position) {
        // Empty children mean the organization has not been loaded yet. firstNode and listIndex
        // tell updateOrgTree where to insert the response and which row to expand.
        if (ArrayUtil.isCollectionEmpty(node.getChildNode())) { // 检查子节点是否为空
            showLoading(false); // 显示加载中状态
            firstNode = node; // 设置当前节点为选中的节点
            listIndex = position; // 设置列表索引为当前节点位置
            // 请求加载该节点的组织树数据
            enterpriseHomeVM.loadOrgTree(node.getOrgOrDeviceId());
        } else {
            // 直接处理节点的点击事件，更新列表显示
            selectDeviceAdapter.expandOrCollapse(position);
        }
    }
}
