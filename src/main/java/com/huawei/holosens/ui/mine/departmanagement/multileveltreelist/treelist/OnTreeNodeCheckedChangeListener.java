package com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist;

/**
 * 选择框改变监听器.
 *
 */
public interface OnTreeNodeCheckedChangeListener {
    /**
     * 选中状态改变后调用.
     *
     * @param node      改变状态的节点
     * @param fromState 原始状态
     * @param toState   当前状态
     */
    void onNodeCheckedChanged(Node node, int fromState, int toState);
}
