/*
 * Adds folding, selection and preselection on top of the inherited allNodes and visibleNodes
 * lists. Callers store id lists with setSelectedIds and a node set with setPreselectedNodes. The
 * sortNodes hook then checks the preselected subtrees, recomputes their ancestors and marks
 * id-listed nodes with state 3. toggleNode and collapseNode change opened state and the node
 * lists, while setNodeState and applyCheckSelection change check state and redraw the whole list.
 */
package com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.ui.home.search.adapter.TreeRecyclerBaseAdapter;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 树适配器.
 *
 */
public abstract class TreeRecyclerAdapter extends TreeRecyclerBaseAdapter {

    /**
     * 最大展开层级(1,层级为1的组节点).
     */
    public int levelLimit;

    /**
     * 待展开节点.
     */
    public Set<Node> preselectedNodes;

    /**
     * 外部id.
     */
    public List<String> externalIds;

    /**
     * 内部id.
     */
    public List<String> internalIds;

    /**
     * 构造方法.
     * @param context context
     * @param indentLevel 总level
     * @param levelLimit 可展开级数
     */
    public TreeRecyclerAdapter(Context context, int indentLevel, int levelLimit) {
        super(context, indentLevel);
        this.levelLimit = levelLimit;
    }

    public void addNodes(List<Node> nodes) {
        allNodes.addAll(nodes);
        // Recomputed over all nodes, replacing the previous visible list rather than appending to
        // it.
        visibleNodes = TreeHelper.filterVisible(allNodes);
    }

    /**
     * 更新节点.
     *
     * @param pos            从哪个位置更新
     * @param nodes          要更新的节点
     * @param maxExpendLevel 全局的最大级数.
     */
    public void replaceNodes(int pos, List<Node> nodes, int maxExpendLevel) {
        this.expandLevel = maxExpendLevel;
        super.updateNodes(pos, nodes);
    }

    /**
     * 将预选节点及其后代设为选中, 并更新祖先状态.
     */
    public final void expandPreselected() {
        if (preselectedNodes == null || preselectedNodes.isEmpty()) {
            return;
        }

        for (Node node : allNodes) {
            // Nodes in state 3 keep it: they are skipped here, and propagateCheckState also leaves
            // state-3 descendants unchanged.
            if (node.isPartial()) {
                continue;
            }

            // Membership follows Node.equals and hashCode, which compare ids, so another Node
            // object with the same id counts as preselected.
            if (!preselectedNodes.contains(node)) {
                continue;
            }

            node.propagateCheckState(1);
            // Runs after the downward pass so parents are recomputed from already-checked
            // children; the climb stops at any parent in state 3.
            node.updateAncestors();
        }
    }

    /**
     * 折叠节点, 移除选中节点之后的所有节点.
     * @param position 当前所在位置.
     * @param refresh 是否通知刷新.
     * @return 被移除的非直接子节点.
     */
    public List<Node> collapseNode(int position, boolean refresh) {
        Node selectNode = visibleNodes.get(position);
        // 全部数据->选中节点
        int index = allNodes.indexOf(selectNode);
        List<Node> nodes = new ArrayList<>();
        // Every node after the selected one, up to the end of allNodes, is removed, walking
        // backwards so indices stay valid; non-direct children are returned in their original
        // order. Example: for [A, A1, A1a, B], collapsing A removes B, A1a and A1, and returns
        // [A1a, B].
        for (int i = allNodes.size() - 1; i > index; i--) {
            Node node = allNodes.remove(i);
            // 非当前节点的直接子节点
            if (node.getParent() != selectNode) {
                // 保持先序遍历结果
                nodes.add(0, node);
            }
        }

        if (refresh && nodes.size() > 0) {
            notifyItemRangeRemoved(position + 1, nodes.size());
        }
        visibleNodes.removeAll(nodes);
        return nodes;
    }

    /**
     * 处理树节点切换.
     *
     * @param position 选中位置
     */
    public void toggleNode(int position) {
        if (visibleNodes == null || visibleNodes.size() == 0) {
            return;
        }

        Node node = visibleNodes.get(position);
        if (node == null) {
            return;
        }

        // Selection is toggled for every node, devices included, before the folder-only open
        // handling.
        toggleNodeSelection(node);

        // 只有目录才需要
        if (node.isDevice()) {
            return;
        }

        // Closing also closes every descendant through setOpened(false), so reopening shows only
        // the direct children.
        node.setOpened(!node.isOpened());

        // 刷新可见列表
        refreshVisibleNodes();
    }

    /**
     * 获取最大展开层级.
     *
     * @return 最大展开层级
     */
    public int getLevelLimit() {
        return levelLimit;
    }

    public final boolean isInternalSelected(Node node) {
        if (ArrayUtil.isCollectionEmpty(internalIds)) {
            return false;
        }

        // Internal ids match only non-external nodes and external ids only external ones, so one
        // id may sit in both lists.
        return !node.isExternal() && internalIds.contains(node.getId());
    }

    public final boolean isExternalSelected(Node node) {
        if (ArrayUtil.isCollectionEmpty(externalIds)) {
            return false;
        }

        return node.isExternal() && externalIds.contains(node.getId());
    }

    /**
     * 设置预选id.
     * @param externalIdList 外部id
     * @param internalIdList 内部id
     */
    public void setSelectedIds(List<String> externalIdList, List<String> internalIdList) {
        // Both lists are reused and refilled; each argument must be non-null, since addAll on null
        // throws.
        if (externalIds == null) {
            externalIds = new ArrayList<>();
        } else {
            externalIds.clear();
        }
        externalIds.addAll(externalIdList);

        if (internalIds == null) {
            internalIds = new ArrayList<>();
        } else {
            internalIds.clear();
        }
        internalIds.addAll(internalIdList);
    }

    public void setNodeState(Node dataBean, int status) {
        // 自身+祖先+(递归)后代 更新
        setSelectState(dataBean, status);
        dataBean.updateAncestors();
        // 刷新可见列表
        notifyDataSetChanged();
    }

    public void applyCheckSelection(Node node, int selectType, int selectNum) {
        // Reverses NodeSelectType.convertSelectType for states 0, 1 and 3: converted 0 comes back
        // as 1, converted 1 comes back as 0, and 3 stays 3; a partial state 2 converts to 1 and
        // comes back as 0.
        int type = 1;
        if (selectType == 1) {
            type = 0; // 反选
        } else if (selectType == 3) {
            type = 3;
        }

        // 自身+祖先+(递归)后代 更新
        setSelectState(node, type);
        node.updateAncestors();
        // 刷新可见列表
        notifyDataSetChanged();
    }

    /**
     * 设置选中节点.
     *
     * @param ids 节点 id
     */
    public void applySelectedIds(Set<String> ids) {
        if (allNodes == null) {
            return;
        }

        for (Node node : allNodes) {
            // 遇到外部节点即停止
            if (node.isExternal()) {
                // The loop stops at the first external or non-root node, so only the leading run
                // of non-external roots is updated; for [R1, R2, C1, R3], R3 is left unchanged.
                break;
            }

            // 遇到非根节点即停止
            if (node.getParent() != null) {
                break;
            }

            if (ids.contains(node.getId())) {
                node.setCheckState(1);
            } else {
                node.setCheckState(0);
            }
        }
    }

    /**
     * 设置预选节点.
     *
     * @param nodes 预选集合
     */
    public void setPreselectedNodes(Set<Node> nodes) {
        // 空集合代替null是为了防止空指针
        preselectedNodes = nodes == null ? Collections.emptySet() : nodes;
    }

    /**
     * 将预选id对应的节点状态设为3.
     */
    public final void markDisabledNodes() {
        if (ArrayUtil.isCollectionEmpty(allNodes)) {
            return;
        }

        if (ArrayUtil.isCollectionEmpty(externalIds) && ArrayUtil.isCollectionEmpty(internalIds)) {
            return;
        }

        for (Node node : allNodes) {
            // State 3 overwrites any check state the node already had.
            if (isExternalSelected(node) || isInternalSelected(node)) {
                node.setCheckState(3);
            }
        }
    }

    public abstract void bindNode(Node node, RecyclerView.ViewHolder holder, int imageIndex, int levelLimit);

    @Override
    public void updateNodes(int pos, List<Node> nodes) {
        replaceNodes(pos, nodes, expandLevel);
    }

    @Override
    public void appendNodes(List<Node> nodes) {
        replaceNodes(Integer.MIN_VALUE, nodes, expandLevel);
    }

    @Override
    public void bindNode(Node node, RecyclerView.ViewHolder holder, int supportCheck) {
        bindNode(node, holder, supportCheck, levelLimit);
    }

    @Override
    public void sortNodes(List<Node> nodes) {
        // 展开“已选节点”
        expandPreselected();

        // Order matters: a node that is both preselected and id-listed is first checked, with its
        // ancestors recomputed from that, then overwritten with 3.
        markDisabledNodes();
    }

    @Override
    public void resetNodes(List<Node> allNodes) {
        super.resetNodes(allNodes);
    }
}
