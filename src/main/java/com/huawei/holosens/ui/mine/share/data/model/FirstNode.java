/*
 * Expandable top-level node of a node-based adapter tree, holding a group's child nodes and
 * optionally its DevGroupBean plus a position index.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class FirstNode extends BaseExpandNode {
    private List<BaseNode> childNode;

    private DevGroupBean mGroupBean;

    /**
     * Caller-maintained index; no constructor sets it, so it reads 0 until setPosition.
     */
    private int position;

    /**
     * Explicitly starts collapsed; the two-argument constructor below does not call setExpanded
     * and so keeps the base class's initial state.
     */
    public FirstNode(List<BaseNode> childNode) {
        this.childNode = childNode;
        setExpanded(false);
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public int getPosition() {
        return position;
    }

    public DevGroupBean getmGroupBean() {
        return mGroupBean;
    }

    public void setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setmGroupBean(DevGroupBean mGroupBean) {
        this.mGroupBean = mGroupBean;
    }

    public FirstNode(List<BaseNode> childNode, DevGroupBean mGroupBean) {
        this.childNode = childNode;
        this.mGroupBean = mGroupBean;
    }
}
