package com.huawei.holosens.main.fragment.home.share;

import com.chad.library.adapter.base.entity.node.BaseNode;

/**
 * A device (type 2) or channel (type 3) row picked for sharing.
 */
public class SelectedItem {
    private final BaseNode node;
    private final int type;

    public SelectedItem(BaseNode node, int type) {
        this.node = node;
        this.type = type;
    }

    public BaseNode getNode() {
        return node;
    }

    public int getType() {
        return type;
    }
}
