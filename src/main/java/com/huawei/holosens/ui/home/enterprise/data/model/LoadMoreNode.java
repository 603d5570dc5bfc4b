/*
 * Tracks paging for one tree node: the node, the page offset it has loaded up to, and the extra
 * nodes set aside beyond its first page. Only the offset changes after construction, and the
 * cut-node list is the one passed in, not a copy.
 */
package com.huawei.holosens.ui.home.enterprise.data.model;

import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;

import java.util.List;

public class LoadMoreNode {
    private Node mNode;
    private int mCurrentPageOffset; // 该节点 当前已加载到哪个页
    private List<Node> mCutNodes; // 该节点 除第一页外 无效的多余的node列表

    public LoadMoreNode(Node node, int currentPageOffset, List<Node> cutNodes) {
        mNode = node;
        mCurrentPageOffset = currentPageOffset;
        mCutNodes = cutNodes;
    }

    public int getCurrentPageOffset() {
        return mCurrentPageOffset;
    }

    public List<Node> getCutNodes() {
        return mCutNodes;
    }

    public Node getNode() {
        return mNode;
    }

    public void setCurrentPageOffset(int currentPageOffset) {
        mCurrentPageOffset = currentPageOffset;
    }
}
