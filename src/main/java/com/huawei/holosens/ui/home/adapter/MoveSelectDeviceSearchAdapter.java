/*
 * Adapts device search results for selection on top of EnterpriseSearchBaseAdapter, using the
 * checkbox id for both the item and its option click, with search type DEV. The caller sets a
 * lowercased keyword and the checked id set. bindNode uses the id set to set each node's check
 * state before the base class draws the row, and then highlights the name and serial number. When
 * a device's children load, updateDeviceChildren writes channel counts into the device before
 * handing the children to the base class's updateNodes.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * MultiLevel device adapter.
 */
public class MoveSelectDeviceSearchAdapter extends EnterpriseSearchBaseAdapter {

    public String keyword; // Search keyword (lowercase)

    /**
     * Ids shown as checked. It is null until setCheckedIds is first called, and bindNode reads it
     * on every bind.
     */
    public Set<String> checkedIds;

    public MoveSelectDeviceSearchAdapter(Context context) {
        super(context,
                0,
                new EnterpriseSearchBaseAdapter.ItemRes(0, R.id.cb, R.id.cb, 0),
                new EnterpriseSearchBaseAdapter.SearchType("DEV"));
        setOptionEnabled(true);
    }

    public interface OnItemClickListener extends EnterpriseSearchBaseAdapter.OnItemClickListener {
    }

    @Override
    public void resetNodes(List<Node> nodes) {
        super.resetNodes(nodes);
    }

    /**
     * Fills in the device's channel counts from its loaded children before passing them on.
     */
    public void updateDeviceChildren(int position, List<Node> childrenNodes) {
        if (ArrayUtil.isValidIndex(visibleNodes, position)) {
            Node node = visibleNodes.get(position);
            // A node whose isExpanded() is true makes the whole method return at once, so its
            // children are not passed to updateNodes either.
            if (node.isExpanded()) {
                return;
            }
            Device d = (Device) node.getEntity();
            int chlTotal = 0;
            int onlineCount = 0;
            if (childrenNodes != null) {
                for (Node chNode : childrenNodes) {
                    // Only Channel entities are counted. For example, three Channel children with
                    // two online give a total of "3", allocated 3 and online 2, while a null list
                    // gives zeros.
                    if (chNode.getEntity() instanceof Channel) {
                        chlTotal++;
                        if (((Channel) chNode.getEntity()).isOnline()) {
                            ++onlineCount;
                        }
                    }
                }
            }
            d.setChannelTotal(String.valueOf(chlTotal));
            d.setChannelAllocatedTotal(chlTotal);
            d.setChannelOnlineTotal(onlineCount);
            // After the counts are written, the node is marked locked and selectable. An invalid
            // position skips all of this but still forwards the children to updateNodes.
            node.setLocked(true);
            node.setSelectable(true);
        }
        super.updateNodes(position, childrenNodes);
    }

    @Override
    public void bindNode(Node node, RecyclerView.ViewHolder holder, int position) {
        // Only IPC rows whose id is in checkedIds get state 1. Every other row is reset to 0 on
        // each bind, before the base class draws it.
        if (isIpcHolder(holder) && checkedIds.contains(node.getId())) {
            node.setCheckState(1);
        } else {
            node.setCheckState(0);
        }
        super.bindNode(node, holder, position);
        highlightDevName(node, holder, keyword);
        highlightSerialNumber(node, holder, keyword);
    }

    /**
     * get node count.
     *
     * @return node count
     */
    public int getNodeCount() {
        if (allNodes == null) {
            return 0;
        } else {
            return allNodes.size();
        }
    }

    /**
     * Returns the ids of all root nodes that are not external.
     *
     * @return List.
     */
    public List<String> getCheckedDeviceIds() {
        if (allNodes == null || allNodes.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> deviceIds = new ArrayList<>();
        for (Node node : allNodes) {
            if (!isSelectableNode(node)) {
                continue;
            }
            deviceIds.add(node.getId());
        }
        return deviceIds;
    }

    public final boolean isSelectableNode(Node node) {
        if (node.isExternal()) {
            return false;
        }
        return node.getParent() == null;
    }

    public void setKeyword(String keyword) {
        // Null becomes an empty string, and lowercasing with Locale.ROOT keeps the result the same
        // whatever the device language is.
        this.keyword = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
    }

    /**
     * Replaces the set's contents, marks those ids with state 1 through the base class's
     * setStateByIds, then redraws all rows. A null argument throws at addAll.
     */
    public void setCheckedIds(Set<String> ids) {
        if (checkedIds != null) {
            checkedIds.clear();
        } else {
            checkedIds = new HashSet<>();
        }
        checkedIds.addAll(ids);
        setStateByIds(checkedIds, 1);
        notifyDataSetChanged();
    }
}
