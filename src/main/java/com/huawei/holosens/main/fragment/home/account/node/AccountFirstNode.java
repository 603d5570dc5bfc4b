/*
 * First-level node of the account tree: holds one AccountGroupBean and the list of its child
 * nodes, and starts collapsed. getChildNode returns whatever list was given at construction or
 * through setChildNode, and the node adapter reads it when expanding the group.
 */
package com.huawei.holosens.main.fragment.home.account.node;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.AccountGroupBean;

import java.util.List;

/**
 * 账号管理：第一级节点（组）
 */
public class AccountFirstNode extends BaseExpandNode {
    private List<BaseNode> childNode;
    private AccountGroupBean mGroup; // 树节点数据
    /**
     * Not set by the constructor, so it stays 0 until setPosition is called.
     */
    private int position;

    public AccountFirstNode(List<BaseNode> childNode, AccountGroupBean group) {
        this.childNode = childNode;
        this.mGroup = group;
        // Collapsed at first so only group rows show until one is opened.
        setExpanded(false);
    }

    public AccountGroupBean getmGroup() {
        return mGroup;
    }

    public void setmGroup(AccountGroupBean mGroup) {
        this.mGroup = mGroup;
    }

    /**
     * Swapping the list does not redraw anything by itself.
     */
    public void setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
