/*
 * Drives the searchable device tree used when assigning devices to a member, built on
 * EnterpriseSearchBaseAdapter. After each search result is sorted, onNodesSorted re-applies the
 * id-keyed selected keys and the caller's selected nodes. For an organization search that is not a
 * filter pass, it then expands the tree toward keyword matches. resetNodes marks external nodes in
 * organization-search mode, and bindNode highlights the keyword in the org name, device name and
 * serial number. The keyword and selected nodes are read during each sort and bind, so set them
 * before results arrive.
 */
package com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 成员分配设备Adapter
 */
public class AssignDeviceSearchAdapter extends EnterpriseSearchBaseAdapter {
    // 当前选中的节点
    public Set<Node> selectedNodes;
    // 已选中节点的id集合
    public final Set<String> selectedKeys = new HashSet<>(0);
    // 搜索关键字
    public String keyword;

    public AssignDeviceSearchAdapter(Context context) {
        super(context, 0, new ItemRes(R.id.cb, R.id.cb, R.id.cb, 0),
                new SearchType("ORG", true, true));
        setOptionEnabled(true);
    }

    public interface OnItemClickListener extends EnterpriseSearchBaseAdapter.OnItemClickListener {
    }

    /**
     * 当设备有展开/折叠时，更新下节点
     *
     * @param position 当前操作节点位置
     * @param mNodes   设备下的子节点
     */
    public void updateDeviceChannelCounts(int position, List<Node> mNodes) {
        // An out-of-range position skips the count update but still reaches updateNodes below.
        if (ArrayUtil.isValidIndex(visibleNodes, position)) {
            Node ndPosition = getVisibleNodes().get(position);
            // 如果是展开状态无需处理
            if (ndPosition.isExpanded()) {
                // An expanded device returns before updateNodes, so its rows are left as they are.
                return;
            }
            // 当前位置设备节点
            Device dev = (Device) ndPosition.getEntity();
            // Only Channel children count. For example, three channels with two online set the
            // total and allocated count to 3 and the online count to 2. A null list gives 0 and 0.
            int sumChn = 0, sumChnOn = 0;
            if (mNodes != null) {
                for (Node nd : mNodes) {
                    if (nd.getEntity() instanceof Channel) {
                        sumChn = sumChn + 1;
                        // 统计在线的数量
                        if (((Channel) nd.getEntity()).isOnline()) {
                            sumChnOn = sumChnOn + 1;
                        }
                    }
                }
            }
            // 更新通道总数和在线数
            dev.setChannelTotal(String.valueOf(sumChn));
            // Every counted channel is treated as allocated, so the allocated total equals the
            // channel total.
            dev.setChannelAllocatedTotal(sumChn);
            dev.setChannelOnlineTotal(sumChnOn);
            ndPosition.setLocked(true);
            ndPosition.setSelectable(true);
        }
        // 更新按钮显示状态
        updateNodes(position, mNodes, true);
    }

    // 搜索后，获得响应的回调，进行之前处理
    @Override
    public void onNodesSorted(List<Node> org, boolean isFiltering) {
        // Selections are restored after the base handling, so they mark the nodes left by this
        // sort.
        super.onNodesSorted(org, isFiltering);
        // Passing the field to its own setter adds no new ids. It re-runs setStateByIds with state
        // 3 and refreshes the list.
        setSelectedKeys(selectedKeys);
        // 设置回选择的节点状态
        applySelectedNodes();
        // Filtering passes and non-organization searches keep the tree's current expansion.
        if (isOrgSearch() && !isFiltering) {
            expandMatchedNodes(keyword);// 自动展开直到实体节点, 为了显示搜索结果里的内容
        }
    }

    @Override
    public void resetNodes(List<Node> nodes) {
        super.resetNodes(nodes);
        // Runs after the base reset, so the external-node marking applies to the new node set.
        refreshDisabledNodes();
    }

    // 设置选择的节点
    private void applySelectedNodes() {
        // A null or empty selection leaves every check state as the base handling set it.
        if (selectedNodes != null && !selectedNodes.isEmpty()) {
            for (Node nd : allNodes) {
                // Partial nodes are skipped. Membership uses the Set's own contains rule, so a
                // node from an earlier result matches only if that rule treats it as equal.
                if (!nd.isPartial() && selectedNodes.contains(nd)) {
                    nd.propagateCheckState(1);
                    nd.updateAncestors();
                }
            }
        }
    }

    // 搜索模式下设置外部节点的状态并刷新
    private void refreshDisabledNodes() {
        // Outside organization search, external nodes keep their state and no refresh is issued.
        if (!isOrgSearch()) {
            return;
        }
        for (Node nd : getAllNodes()) {
            if (nd.isExternal()) {
                // Each external node gets checkUpward with state 3, the same state code
                // setSelectedKeys applies by id.
                nd.checkUpward(3);
            }
        }
        notifyDataSetChanged();
    }

    public int countDevices() {
        // A null node list counts as zero devices instead of failing.
        if (allNodes == null) {
            return 0;
        }
        int cnt = 0;
        for (int i = 0; i < allNodes.size(); i++) {
            Node nd = allNodes.get(i);
            // Counts Device nodes that are not partial; channel and organization nodes never add
            // to the count.
            if (nd.getEntity() instanceof Device && !nd.isPartial()) {
                cnt++;
            }
        }
        return cnt;
    }

    // 获得当前节点选中的设备
    public List<Node> getCheckedDevices() {
        // Both branches return a new list, so callers can iterate the result without a null check.
        if (allNodes == null) {
            return new ArrayList<>();
        }
        List<Node> rs = new ArrayList<>();
        for (int i = 0; i < allNodes.size(); i++) {
            Node nd = allNodes.get(i);
            // Only Device nodes are collected. Unlike countDevices, this test uses isChecked
            // rather than isPartial.
            if (nd.getEntity() instanceof Device && nd.isChecked()) {
                rs.add(nd);
            }
        }
        return rs;
    }

    public void setSelectedKeys(Set<String> keys) {
        // Keys only accumulate, because addAll never removes ids, so earlier selections stay
        // marked with state 3 on every later call.
        selectedKeys.addAll(keys);
        setStateByIds(selectedKeys, 3);
        notifyDataSetChanged();
    }

    public void setKeyword(String keyword) {
        // A null keyword is stored as empty, and any other keyword is lowercased with Locale.ROOT.
        // Highlighting and match expansion then get a non-null, case-folded value once this has
        // been called.
        this.keyword = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
    }

    public void setSelectedNodes(Set<Node> nodes) {
        if (nodes == null) {
            // A null argument is stored as an immutable empty set, which applySelectedNodes treats
            // as no selection.
            this.selectedNodes = Collections.emptySet();
        } else {
            this.selectedNodes = nodes;
        }
    }

    @Override
    public void bindNode(Node node, RecyclerView.ViewHolder vh, int position) {
        // Highlighting runs after the base binding, so it applies over the text that binding set.
        super.bindNode(node, vh, position);
        // 高亮显示其它字段
        highlightOrgName(node, vh, keyword);
        highlightDevName(node, vh, keyword);
        highlightSerialNumber(node, vh, keyword);
    }
}
