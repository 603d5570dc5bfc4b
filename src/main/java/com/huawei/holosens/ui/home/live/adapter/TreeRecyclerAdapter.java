/*
 * Base adapter for a checkable tree of Node items shown as a flat RecyclerView list. nodes holds
 * the list that TreeHelper.flattenVisible builds from the input using expandLevel, and
 * visibleNodes is the list TreeHelper.filterSelected derives from it; rows are bound from
 * visibleNodes only. visibleNodes starts unset and getItemCount reports 0 until setNodes or
 * insertNodesAt runs. Checking goes through applyCheckState, which picks the new state, pushes it
 * down with applyStateRecursive and has refreshParentState recompute each ancestor, while
 * subclasses hear of each changed node through onNodeStateChanged.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.ui.home.live.PickCache;
import com.huawei.holosens.ui.home.live.util.Checker;
import com.huawei.holosens.ui.home.live.util.TreeHelper;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Stored view type handed to onBindNode for every row, in place of RecyclerView's own
     * per-position type.
     */
    public int viewType;

    /**
     * 展开级别
     */
    public int expandLevel;
    public List<Node> nodes;

    /**
     * 可见的
     */
    public List<Node> visibleNodes;
    public Checker checker;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // position indexes visibleNodes, not nodes, so both lists have to be rebuilt together
        // through setNodes, insertNodesAt or toggleExpand.
        Node node = visibleNodes.get(position);
        applyIndentPadding(holder, node);
        onBindNode(node, holder, position, viewType);
    }

    public abstract void onBindNode(Node node, RecyclerView.ViewHolder holder, int position, int viewType);

    public abstract void onNodeStateChanged(Node node, int checkState, boolean isScrolling);

    @Override
    public int getItemCount() {
        return visibleNodes == null ? 0 : visibleNodes.size();
    }

    /**
     * Delegates to insertNodesAt, so position is an index into visibleNodes, or -1 to append.
     */
    public void addChildNodes(int position, List<Node> childNodes) {
        insertNodesAt(position, childNodes);
    }
    public List<Node> getNodes() {
        // Created lazily so callers never get null, even before setNodes.
        if (nodes == null) {
            nodes = new ArrayList<>();
        }
        return nodes;
    }
    /**
     * Left padding comes from getIndent; the right padding is a fixed 50 pixels, not dp.
     */
    public void applyIndentPadding(RecyclerView.ViewHolder holder, Node node) {
        holder.itemView.setPadding(getIndent(node), 0, 50, 0);
    }

    /**
     * 根据层级计算缩进
     *
     * @param node 节点
     * @return offset距离
     */
    public int getIndent(Node node) {
        // Example: a normal node at depth 2 gets 2*8+16 = 32 dp of indent; a hidden node at the
        // same depth gets 1*8+16+18 = 42 dp, all converted to pixels by ScreenUtils.dp2px.
        int indent = ScreenUtils.dp2px(8.0F);
        int basePadding = ScreenUtils.dp2px(16.0F);
        if (node.isHidden()) {
            return (node.getDepth() - 1) * indent + basePadding + ScreenUtils.dp2px(18.0F);
        }
        return node.getDepth() * indent + basePadding;
    }


    /**
     * 切换节点的展开状态
     *
     * @param position 要切换的节点位置
     */
    public void toggleExpand(int position) {
        // position must be a valid index into visibleNodes; only an empty or unset list is guarded
        // here.
        if (visibleNodes == null || visibleNodes.size() == 0) return;
        Node node = visibleNodes.get(position);
        if (node == null) {
            return;
        }
        // Nodes with a level are never toggled; only the rest flip their expanded flag.
        if (node.hasLevel()) {
            return;
        }
        // 切换节点的展开状态
        node.setExpanded(!node.isExpanded());
        // Only visibleNodes is rebuilt from the existing nodes list; nodes itself is not
        // re-flattened here.
        visibleNodes = TreeHelper.filterSelected(nodes);
        notifyDataSetChanged();
    }

    public void applyCheckState(Node node, int checkState, boolean isScrolling) {
        // 可勾选时非全选状态变为全选, 否则仅未选中状态变为全选
        boolean pickable = (checker == null || checker.check(true, false)) && hasPickableChild(node);
        // Worked cases: for a pickable node, state 0 or 2 becomes 1 and state 1 becomes 0;
        // otherwise only 0 becomes 1, while both 1 and 2 become 0.
        if (pickable) {
            checkState = checkState != 1 ? 1 : 0;
        } else {
            checkState = checkState == 0 ? 1 : 0;
        }
        // 递归更新选中节点状态
        applyStateRecursive(node, checkState, isScrolling);
        notifyDataSetChanged();
    }

    /**
     * 判断节点是否可勾选: 自身为设备或无子节点, 或存在未选中的设备子节点
     * @param node 指定节点
     * @return 是否可勾选
     */
    public final boolean hasPickableChild(Node node) {
        if (node.isHidden() || node.isIpc() || node.getChildren() == null || node.getChildren().size() == 0) {
            return true;
        }
        for (Node child : node.getChildren()) {
            // 当前项设备已选中或无法选中
            if (!child.isIpc() && !child.isHidden() || child.getCheckState() != 0) {
                continue;
            }
            return true;
        }
        return false;
    }


    /**
     * 递归应用选择状态到节点及其所有子节点
     * @param node 当前节点
     * @param state 选择状态：0-未选中，1-全选，2-半选
     * @param isMinus 传给 onNodeStateChanged 的标记
     */
    public <T> void applyStateRecursive(Node node, int state, boolean isMinus) {
        // Nodes without a level only pass the state on to their children and never change
        // themselves; among nodes with a level, only IPC or hidden ones are updated.
        if (!node.hasLevel()) {
            for (Node child : node.getChildren()) {
                applyStateRecursive(child, state, isMinus);
            }
        } else {
            if (node.isIpc() || node.isHidden()) {
                if (checker != null && !checker.check(state == 0x1, true)) {
                    return;
                }
                // PickCache 不允许变更时跳过
                if (PickCache.INS.canPickNode(node)) {
                    return;
                }
                // The state is set and reported only when it actually changes, so applying the
                // same state again fires no callback and no parent refresh.
                if (node.getCheckState() != state) {
                    node.setCheckState(state);
                    onNodeStateChanged(node, state, isMinus);
                    // refreshParentState walks up from the parent to the root, so every ancestor
                    // reflects this change.
                    if (node.getParent() != null) {
                        refreshParentState(node.getParent());
                    }
                }
            }
        }
    }

    public final void insertNodesAt(int pos, List<Node> nodes) {
        if (nodes == null || nodes.size() == 0) {
            return;
        }
        // pos reads visibleNodes only when it is not -1; with -1 there is no current node.
        String currId = pos != -1 ? visibleNodes.get(pos).getId() : null;
        List<Node> tempList = new ArrayList<>();
        for (int i = 0; i < this.nodes.size(); i++) {
            Node node = this.nodes.get(i);
            // Every node's children list is emptied before the rebuild.
            node.getChildren().clear();
            // Nodes whose parent id equals the current row's id are dropped, so that row's earlier
            // children are replaced by the new ones rather than kept alongside them.
            if (currId == null || !currId.equals(node.getParentId())) {
                tempList.add(node);
            }
        }

        // With pos -1 the new nodes go to the end; otherwise they are inserted at index pos of the
        // rebuilt list.
        if (pos != -1) {
            tempList.addAll(pos, nodes);
        } else {
            tempList.addAll(nodes);
        }
        this.nodes = tempList;
        // Flattening with expandLevel rebuilds the full list, then visibleNodes is derived from it
        // before a full redraw.
        this.nodes = TreeHelper.flattenVisible(tempList, expandLevel);
        this.visibleNodes = TreeHelper.filterSelected(this.nodes);
        notifyDataSetChanged();
    }

    /**
     * Only stores settings; nodes and visibleNodes stay unset until setNodes or insertNodesAt.
     */
    public TreeRecyclerAdapter(Context context, int expandLevel, int viewType) {
        this.context = context;
        this.expandLevel = expandLevel;
        this.viewType = viewType;
    }

    /**
     * 根据子节点状态更新该节点及其各级父节点的选中状态
     * @param node 需要刷新状态的节点
     */
    public void refreshParentState(Node node) {
        // Worked cases: children in states 1 and 0 give 2; children all in state 1 give 1;
        // children all in state 0, or no children at all, give 0; the first child in state 2 ends
        // the scan with 2. Child states other than 0, 1 and 2 are ignored.
        boolean hasSelected = false;
        boolean hasUnselected = false;

        List<Node> children = node.getChildren();
        for (Node child : children) {
            if (child.getCheckState() == 1) {
                hasSelected = true;
            } else if (child.getCheckState() == 0) {
                hasUnselected = true;
            } else if (child.getCheckState() == 2) {
                hasSelected = true;
                hasUnselected = true;
                break;
            }
        }

        if (hasSelected && hasUnselected) {
            node.setCheckState(2);
        } else if (hasSelected) {
            node.setCheckState(1);
        } else {
            node.setCheckState(0);
        }
        // Recursion continues up to the root, one call per ancestor.
        if (node.getParent() != null) {
            refreshParentState(node.getParent());
        }
    }
    public void setNodes(List<Node> nodes) {
        if (this.nodes == null) {
            this.nodes = new ArrayList<>();
        } else {
            this.nodes.clear();
        }
        // Children lists of the incoming nodes are cleared before flattening, as insertNodesAt
        // also does.
        for (Node node : nodes) {
            node.getChildren().clear();
        }
        //将节点过滤一遍余下展开的节点
        this.nodes = TreeHelper.flattenVisible(nodes, expandLevel);
        this.visibleNodes = TreeHelper.filterSelected(this.nodes);
        notifyDataSetChanged();
    }
}
