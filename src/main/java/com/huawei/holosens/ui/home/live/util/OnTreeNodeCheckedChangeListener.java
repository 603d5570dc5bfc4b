/*
 * Callback for a tree node's checked state change, given the node, two positions and an expand
 * flag.
 */
package com.huawei.holosens.ui.home.live.util;

import com.huawei.holosens.ui.home.live.adapter.Node;

/**
 * OnCheckedChangeListener： 用来监听用户的点击
 */
public interface OnTreeNodeCheckedChangeListener {
    void onNodeCheckedChanged(Node node, int position, int adapterPosition, boolean expand);
}
