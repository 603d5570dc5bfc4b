/*
 * Runnable base that carries a node and a list of nodes for a subclass's run() to use; both are
 * stored as given, not copied.
 */
package com.huawei.holosens.ui.home.live.bean;

import java.util.List;

public abstract class ExpandOrCollapseRunnable<T> implements Runnable {
    private T mNode;
    private List<T> mOrgDataTree;

    public ExpandOrCollapseRunnable(T node, List<T> orgDataTree) {
        mNode = node;
        mOrgDataTree = orgDataTree;
    }

    public T getNode() {
        return mNode;
    }

    public List<T> getOrgDataTree() {
        return mOrgDataTree;
    }
}
