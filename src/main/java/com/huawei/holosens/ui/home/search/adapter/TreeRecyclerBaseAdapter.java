/*
 * Shows a tree of Node objects as a flat list. allNodes holds the whole tree flattened by
 * TreeHelper.flattenTree up to expandLevel, and visibleNodes is the subset returned by
 * TreeHelper.filterVisible, which adapter positions index. New data arrives through updateNodes:
 * it either inserts under a visible parent while keeping the existing roots (insertChildNodes) or
 * rebuilds the list (replaceNodesAt). -1 means the front and Integer.MIN_VALUE means the end.
 * Selection changes a check state per node and its subtree, skips partial nodes, and leaves
 * subclasses to draw each row through bindNode.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.bean.NodeSelectType;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.TreeHelper;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * 树形列表 Adapter 基类
 */
public abstract class TreeRecyclerBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until something computes it, and getItemCount reports 0 meanwhile. It must be
     * recomputed after any change to allNodes or to opened flags.
     */
    public List<Node> visibleNodes;
    public List<Node> allNodes;
    public int expandLevel;
    /**
     * Padding values in pixels. A node at level 2 gets 50 + 2 * 50 = 150 on the left.
     */
    public int levelIndent = 50;
    public int basePaddingLeft = 50;
    public int paddingRight = 50;
    public Context context;


    public TreeRecyclerBaseAdapter(Context context, int expandLevel) {
        this.context = context;
        this.expandLevel = expandLevel;
    }

    /**
     * collapseAll
     */
    public void collapseAll() {
        if (ArrayUtil.isEmpty(allNodes))
            return;

        for (int i = 0; i < allNodes.size(); i++) {
            Node n = allNodes.get(i);
            if (n.isPartial())
                continue;
            n.setCheckState(0);
        }
        notifyDataSetChanged();
    }

    /**
     * refreshVisibleNodes
     */
    public void refreshVisibleNodes() {
        visibleNodes = TreeHelper.filterVisible(allNodes);
        notifyDataSetChanged();
    }

    /**
     * updateNodes
     *
     * @param position position
     * @param datas    datas
     */
    public void updateNodes(int position, List<Node> datas) {
        updateNodes(position, datas, false);
    }

    /**
     * updateNodes
     *
     * @param position        position
     * @param datas           datas
     * @param keepOriginRoots keepOriginRoots
     */
    public void updateNodes(int position, List<Node> datas, boolean keepOriginRoots) {
        // Keeping roots inserts under a parent and notifies ranges; otherwise the whole node list
        // is rebuilt with a full refresh.
        if (keepOriginRoots) {
            insertChildNodes(position, datas);
        } else {
            replaceNodesAt(position, datas);
        }
    }

    /**
     * appendNodes
     *
     * @param datas datas
     */
    public void appendNodes(List<Node> datas) {
        // Integer.MIN_VALUE makes replaceNodesAt add the new nodes after all kept nodes.
        updateNodes(Integer.MIN_VALUE, datas);
    }

    /**
     * setAllNodes
     *
     * @param nodes nodes
     */
    public void setAllNodes(@NonNull List<Node> nodes) {
        // visibleNodes is not recomputed here, so callers must refresh it. sortNodes only reaches
        // the hook and does not reorder.
        this.allNodes = TreeHelper.flattenTree(nodes, expandLevel);
        sortNodes(this.allNodes);
    }

    /**
     * Only recomputes visibleNodes and calls the hook. Callers send the matching range
     * notification themselves.
     */
    public final void refreshPartial(List<Node> partNodes) {
        this.visibleNodes = TreeHelper.filterVisible(allNodes);
        onNodesSorted(partNodes, true);
    }

    @Override
    public int getItemCount() {
        return visibleNodes == null ? 0 : visibleNodes.size();
    }

    /**
     * getAllNodes
     *
     * @return List
     */
    @NonNull
    @NotNull
    public List<Node> getAllNodes() {
        // Created lazily, so callers always get a non-null list they can add to.
        if (allNodes == null) {
            allNodes = new ArrayList<Node>();
        }

        return allNodes;
    }

    public int getIndentPadding(Node node) {
        return basePaddingLeft + node.getLevel() * levelIndent;
    }

    public List<Node> getVisibleNodes() {
        return this.visibleNodes;
    }

    /**
     * Returns checked nodes in flattened order as a new list. Partial and filtered nodes are
     * included.
     */
    public List<Node> getCheckedNodes() {
        if (allNodes == null) {
            return new ArrayList<>();
        }

        List<Node> checkedNodes = new ArrayList<>();
        for (int i = 0; i < allNodes.size(); i++) {
            Node n = allNodes.get(i);
            if (n.isChecked()) {
                checkedNodes.add(n);
            }
        }
        return checkedNodes;
    }

    /**
     * getSelectableCheckedNodes
     *
     * @param disableSelect disableSelect
     * @return List
     */
    public List<Node> getSelectableCheckedNodes(boolean disableSelect) {
        // Filtered nodes are always skipped, while partial nodes are skipped only when
        // disableSelect is true.
        if (allNodes == null) {
            return new ArrayList<>();
        }

        List<Node> checkedNodes = new ArrayList<>();
        for (int i = 0; i < allNodes.size(); i++) {
            Node n = allNodes.get(i);
            if (disableSelect && n.isPartial()) {
                continue;
            }
            if (n.isFiltered()) {
                continue;
            }
            if (n.isChecked()) {
                checkedNodes.add(n);
            }
        }
        return checkedNodes;
    }

    /**
     * getRootNodes
     *
     * @return List
     */
    public List<Node> getRootNodes() {
        // Returns nodes with no parent, in flattened order.
        if (allNodes == null) {
            return new ArrayList<>();
        }

        List<Node> nodes = new ArrayList<>();
        for (int i = 0; i < allNodes.size(); i++) {
            Node n = allNodes.get(i);
            if (n.getParent() == null) {
                nodes.add(n);
            }
        }
        return nodes;
    }

    /**
     * 移除某个位置节点原有的子节点，并插入新的节点
     *
     * @param index index
     * @param datas datas
     */
    public void replaceNodesAt(int index, List<Node> datas) {
        // asParentId is the id of the visible node at index, or null when index is out of range.
        // Every node's children list is cleared, and only that parent's direct children are
        // dropped; deeper descendants stay.
        if (ArrayUtil.isEmpty(datas))
            return;

        // 把之前属于 allNodes、但当前属于重新加载返回的数据的节点过滤掉。
        List<Node> nodes = new ArrayList<>();

        String asParentId = null;
        if (ArrayUtil.isValidIndex(visibleNodes, index)) {
            asParentId = visibleNodes.get(index).getId();
        }

        // 清空 所有节点的子节点，并重新设置
        for (int i = 0; i < getAllNodes().size(); i++) {
            Node node = allNodes.get(i);
            node.getChildren().clear();
            // 跳过原来属于该父节点的子节点
            if (asParentId != null && asParentId.equals(node.getParentId())) {
                continue;
            }
            nodes.add(node);
        }

        // 更新当前节点从此之后的树结构，整体更新
        if (index == Integer.MIN_VALUE || (index != -1 && asParentId == null)) {
            nodes.addAll(datas);
        } else {
            nodes.addAll((index + 1), datas);
        }
        // The kept and new nodes are flattened again, then visibleNodes is rebuilt and the whole
        // list refreshed.
        setAllNodes(nodes);
        this.visibleNodes = TreeHelper.filterVisible(allNodes);
        notifyDataSetChanged();
    }

    /**
     * 插入节点，并连带它的子节点(父节点不变)
     *
     * @param position position
     * @param datas    datas
     */
    public void insertChildNodes(int position, List<Node> datas) {
        // Adds nothing for empty data. The local allNodes is the flattened new data and hides the
        // field, so the field is reached through this.allNodes. The -1 and Integer.MIN_VALUE
        // branches read visibleNodes.size(), so visibleNodes must already be computed.
        if (ArrayUtil.isEmpty(datas))
            return;

        if (allNodes == null) {
            allNodes = new ArrayList<>();
        }

        List<Node> allNodes = TreeHelper.flattenTree(datas, expandLevel);

        if (position == -1) {
            this.allNodes.addAll(0, allNodes);
            int lastVisibleSize = visibleNodes.size();
            refreshPartial(allNodes);
            // The inserted count is how much the visible list grew, not how many nodes were added.
            notifyItemRangeInserted(0, visibleNodes.size() - lastVisibleSize);
            return;
        }

        if (position == Integer.MIN_VALUE) {
            this.allNodes.addAll(allNodes);
            int lastVisibleSize = visibleNodes.size();
            refreshPartial(allNodes);
            notifyItemRangeInserted(lastVisibleSize, visibleNodes.size() - lastVisibleSize);
            return;
        }

        // Any other position must be valid in both lists; otherwise IllegalArgumentException.
        if (!ArrayUtil.isValidIndex(visibleNodes, position) || !ArrayUtil.isValidIndex(this.allNodes, position)) {
            throw new IllegalArgumentException("invalid index to insert data.");
        }

        int insertPos = position;
        Node parentNode = visibleNodes.get(position);
        // A null or device node cannot take children, so the call returns without changes.
        if (parentNode == null || parentNode.isDevice()) {
            return;
        }

        int idx = position;
        while (idx < this.allNodes.size()) {
            if (Objects.equals(this.allNodes.get(idx), parentNode)) {
                // The parent's children become the root nodes of the new data, each linked back
                // through both parent and parentId.
                List<Node> oldChilds = parentNode.getChildren();
                oldChilds.clear();
                for (Node n : allNodes) {
                    if (n.isRoot()) {
                        // 同步更新父子关系
                        oldChilds.add(n);
                        n.setParent(parentNode);
                        n.setParentId(parentNode.getId());
                    }
                }
                break;
            }
            idx++;
        }

        // A parent found at the last index is followed by appending. A parent not found throws.
        // Otherwise the new nodes go right after it. Either way the notified range starts at
        // position + 1 and covers every flattened new node.
        if (idx == this.allNodes.size() - 1) {
            this.allNodes.addAll(allNodes);
            insertPos += 1;
        } else if (idx >= this.allNodes.size()) {
            throw new IllegalArgumentException("parent node lost in mAllNodes data list.");
        } else {
            this.allNodes.addAll(idx + 1, allNodes);
            insertPos += 1;
        }

        refreshPartial(allNodes);
        notifyItemRangeInserted(insertPos, allNodes.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Indentation is applied before bindNode, so a subclass can still override the padding.
        final Node node = visibleNodes.get(position);
        applyIndent(holder, node);

        bindNode(node, holder, position);
    }

    /**
     * sortNodes
     *
     * @param nodes nodes
     */
    public void sortNodes(List<Node> nodes) {
        // Both hooks log by default and leave the list unchanged; subclasses can override them.
        onNodesSorted(nodes, false);
    }

    /**
     * onNodesSorted
     *
     * @param nodes           nodes
     * @param isPartialRefresh isPartialRefresh
     */
    public void onNodesSorted(List<Node> nodes, boolean isPartialRefresh) {
        Timber.d("onNodesSortedDone, size = %d, isPartialRefresh = %s", nodes.size(), isPartialRefresh);
    }

    /**
     * bindNode
     *
     * @param node     node
     * @param holder   holder
     * @param position position
     */
    public abstract void bindNode(Node node, RecyclerView.ViewHolder holder, int position);

    /**
     * applyIndent
     *
     * @param holder holder
     * @param node   node
     */
    public void applyIndent(@NonNull RecyclerView.ViewHolder holder, Node node) {
        // 设置缩进效果
        int paddingLeft = getIndentPadding(node);
        // Top and bottom padding are forced to 0, replacing any layout values.
        holder.itemView.setPadding(paddingLeft, 0, paddingRight, 0);
    }

    /**
     * 切换opened
     */
    public void toggleExpand(int position) {
        // Device nodes never toggle. Any other node flips opened, then visibleNodes is rebuilt and
        // everything rebinds.
        if (ArrayUtil.isEmpty(this.visibleNodes))
            return;
        Node node = visibleNodes.get(position);
        if (node == null || node.isDevice())
            return;
        node.setOpened(!node.isOpened());
        refreshVisibleNodes();
    }

    /**
     * expandAll 展开所有节点，包括叶节点
     */
    public void expandAll() {
        // Sets check state 1 on every non-partial node. Opened flags are untouched, and the list
        // is refreshed.
        if (ArrayUtil.isEmpty(allNodes))
            return;

        for (int i = 0; i < allNodes.size(); i++) {
            Node n = allNodes.get(i);
            if (n.isPartial())
                continue;
            n.setCheckState(1);
        }
        notifyDataSetChanged();
    }

    /**
     * 按 id 设置节点状态，供外部调用
     *
     * @param ids   ids
     * @param state state
     */
    public void setStateByIds(Set<String> ids, int state) {
        // Unlike the bulk methods, this also changes partial nodes and sends no notification, so
        // the caller must refresh the list.
        if (ArrayUtil.isEmpty(allNodes) || ids == null || ids.isEmpty()) {
            return;
        }

        for (Node n : allNodes) {
            if (ids.contains(n.getId())) {
                n.setCheckState(state);
            }
        }
    }

    /**
     * toggleNodeSelection
     *
     * @param node node
     */
    public void toggleNodeSelection(Node node) {
        cycleNodeSelection(node, false);
    }

    /**
     * cycleNodeSelection
     *
     * @param node          node
     * @param mustCheckBox mustCheckBox
     */
    public void cycleNodeSelection(Node node, boolean mustCheckBox) {
        // With mustCheckBox the current state is converted by NodeSelectType; otherwise it is
        // reapplied as is. Ancestors are updated only after the whole subtree is set.
        int type = node.getCheckState();
        type = mustCheckBox ? NodeSelectType.convertSelectType(type) : type;
        setSelectState(node, type);
        node.updateAncestors();
        notifyDataSetChanged();
    }

    /**
     * 批量设置节点选择状态。同时设置 node 自身及 node 下的全部子节点
     *
     * @param node node
     * @param type type
     */
    public void setSelectState(Node node, int type) {
        // State 2 is ignored, and neither the node nor its children change.
        if (type == 2) {
            return;
        }

        // Nodes in state 3 (assigned already) keep their state, but the recursion still reaches
        // their children.
        if (!node.isPartial()) {
            node.setCheckState(type);
        }
        // Device nodes are not descended into, even if they have children.
        if (!node.isDevice() && !ArrayUtil.isEmpty(node.getChildren())) {
            for (Node n : node.getChildren()) {
                setSelectState(n, type);
            }
        }
    }

    /**
     * 重置指定的节点列表
     */
    public void resetNodes(List<Node> nodes) {
        // The incoming nodes' children lists are cleared before flattening. A null list leaves the
        // adapter empty.
        if (allNodes != null) {
            allNodes.clear();
        }

        if (nodes != null) {
            for (Node node : nodes) {
                node.getChildren().clear();
            }
        } else {
            nodes = Collections.emptyList();
        }

        setAllNodes(nodes);
        this.visibleNodes = TreeHelper.filterVisible(allNodes);
        notifyDataSetChanged();
    }
}
