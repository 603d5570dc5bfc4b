/*
 * Pairs a tree node with an integer type tag chosen by the caller; neither value is checked or
 * interpreted here.
 */
package com.huawei.holosens.ui.mine.share.data.model;

import com.chad.library.adapter.base.entity.node.BaseNode;

public class NewBaseNode {
    private BaseNode node;

    /**
     * Any int is accepted and stored unchanged.
     */
    private int type;

    public NewBaseNode(BaseNode baseNode, int type) {
        this.node = baseNode;
        this.type = type;
    }

    public BaseNode getNode() {
        return node;
    }

    public int getType() {
        return type;
    }

    public void setNode(BaseNode baseNode) {
        this.node = baseNode;
    }

    public void setType(int type) {
        this.type = type;
    }
}
