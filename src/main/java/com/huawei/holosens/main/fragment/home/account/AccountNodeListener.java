package com.huawei.holosens.main.fragment.home.account;

import com.chad.library.adapter.base.entity.node.BaseNode;

/**
 * What the account tree's rows report to the account screen: a tapped row, a group opened or
 * closed, an edit, a delete and a user ticked or unticked. Type 1 is a group, type 2 a user.
 */
public interface AccountNodeListener {
    void onItemClick(int type, BaseNode node);

    void onItemLongClick(int type, BaseNode node);

    void onGroupToggle(int type, BaseNode node, int groupIndex);

    void onEditItem(int type, BaseNode node);

    void onDeleteItem(int type, BaseNode node);

    void onSelectionChanged(int type, BaseNode node, boolean isSelected);
}
