package com.huawei.holosens.live.play.bean;

import com.chad.library.adapter.base.entity.node.BaseNode;

/**
 * A node picked in the device tree with its level: 2 a device, 3 a channel.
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
