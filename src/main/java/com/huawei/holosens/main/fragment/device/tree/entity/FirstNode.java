/*
 * Top-level group entry of the expandable device tree, holding a DevGroupBean, its child node list
 * and a stored position; getChildNode supplies the children to the base expand node.
 */
package com.huawei.holosens.main.fragment.device.tree.entity;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.DevGroupBean;

import java.util.List;

public class FirstNode extends BaseExpandNode {
    private DevGroupBean mGroupBean;
    private List<BaseNode> childNode;
    private int position;

    /**
     * Starts collapsed and leaves the group bean null, so the bean must be set before a provider
     * reads it.
     */
    public FirstNode(List<BaseNode> childNode) {
        this.childNode = childNode;
        this.setExpanded(false);
    }

    /**
     * Sets the bean but does not touch the expanded flag, unlike the other constructor.
     */
    public FirstNode(List<BaseNode> childNode, DevGroupBean mGroupBean) {
        this.childNode = childNode;
        this.mGroupBean = mGroupBean;
    }

    public DevGroupBean getmGroupBean() {
        return mGroupBean;
    }

    @SuppressWarnings("unused")
    public void setmGroupBean(DevGroupBean mGroupBean) {
        this.mGroupBean = mGroupBean;
    }

    public void setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }
}
