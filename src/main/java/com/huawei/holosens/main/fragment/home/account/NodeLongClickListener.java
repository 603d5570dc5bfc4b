package com.huawei.holosens.main.fragment.home.account;

import com.chad.library.adapter.base.entity.node.BaseNode;

/**
 * Hands the user rows' events to the account screen: as for a group row, but a tap on a user row
 * opens nothing, it only reports the row.
 */
public class NodeLongClickListener extends NodeClickListener {
    public NodeLongClickListener(AccountNodeListener listener) {
        super(listener);
    }

    @Override
    public void onClicked(int type, BaseNode node, int position) {
        listener.onItemLongClick(type, node);
    }
}
