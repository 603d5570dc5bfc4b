package com.huawei.holosens.main.fragment.home.account;

import com.chad.library.adapter.base.BaseNodeAdapter;

import java.util.List;

import unnamed.ChannelNode;
import unnamed.GroupNode;
import unnamed.GroupNodeProvider;
import unnamed.ListItem;
import unnamed.UserNode;
import unnamed.UserNodeProvider;

/**
 * 账号管理树形目录
 */
public class AccountNodeTreeAdapter extends BaseNodeAdapter {

    /**
     * Providers are registered in this order, group first and then user; no provider is added here
     * for ChannelNode items.
     */
    public AccountNodeTreeAdapter(GroupNodeProvider groupNodeProvider, UserNodeProvider userNodeProvider) {
        super();
        addNodeProvider(groupNodeProvider);
        addNodeProvider(userNodeProvider);
    }

    /**
     * 各级目录分类展开状态(true:折叠，false:展开)
     */
    public boolean collapsed;

    /**
     * Derived from collapsed, so a new adapter starts expanded because the field defaults to
     * false.
     */
    public boolean isExpanded() {
        return !collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    @Override
    public int getItemType(List<? extends ListItem> data, int position) {
        ListItem resultItemType = data.get(position);
        if (resultItemType instanceof GroupNode) {
            return 1;
        } else if (resultItemType instanceof UserNode) {
            return 2;
        } else if (resultItemType instanceof ChannelNode) {
            return 3;
        }
        return -1;
    }
}
