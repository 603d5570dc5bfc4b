package com.huawei.holosens.main.fragment.home.account;

import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.chad.library.adapter.base.BaseNodeAdapter;

import java.util.List;

import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.huawei.holosens.main.fragment.home.account.node.AccountFirstNode;
import com.huawei.holosens.main.fragment.home.account.provider.AccountFirstProvider;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.main.fragment.home.account.node.AccountSecondNode;
import com.huawei.holosens.main.fragment.home.account.provider.AccountSecondProvider;

/**
 * 账号管理树形目录
 */
public class AccountNodeTreeAdapter extends BaseNodeAdapter {

    /**
     * Providers are registered in this order, group first and then user; no provider is added here
     * for ThirdNode items.
     */
    public AccountNodeTreeAdapter(AccountFirstProvider groupNodeProvider, AccountSecondProvider userNodeProvider) {
        super();
        addNodeProvider(groupNodeProvider);
        addNodeProvider(userNodeProvider);
    }

    /**
     * Builds the group and user rows, each handing its events to its listener.
     */
    public AccountNodeTreeAdapter(NodeTreeAdapter.NodeTreeOnClickListener groupListener,
                                  NodeTreeAdapter.NodeTreeOnClickListener userListener) {
        this(new AccountFirstProvider(groupListener), new AccountSecondProvider(userListener));
    }

    /**
     * 各级目录分类展开状态(true:折叠，false:展开)
     */
    public boolean collapsed;

    /**
     * True while account nodes are being moved; the providers hide their swipe menus then.
     */
    public boolean moving;

    /**
     * Derived from collapsed, so a new adapter starts expanded because the field defaults to
     * false.
     */
    public boolean isExpanded() {
        return !collapsed;
    }

    public boolean isMoving() {
        return moving;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    @Override
    public int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode resultItemType = data.get(position);
        if (resultItemType instanceof AccountFirstNode) {
            return 1;
        } else if (resultItemType instanceof AccountSecondNode) {
            return 2;
        } else if (resultItemType instanceof ThirdNode) {
            return 3;
        }
        return -1;
    }
}
