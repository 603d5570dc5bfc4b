/*
 * Passes the tree adapter's click callbacks on to AccountNodeListener. A row tap becomes a group
 * toggle that carries the row position as the group index, a lookup becomes an item click, and
 * both rename and edit become an edit.
 */
package com.huawei.holosens.main.fragment.home.account;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;

/**
 * Hands the group rows' taps, edits, deletes and ticks to the account screen.
 */
public class NodeClickListener implements NodeTreeAdapter.NodeTreeOnClickListener {
    /**
     * Protected so that subclasses can send onClicked elsewhere, as NodeLongClickListener does.
     */
    protected final AccountNodeListener listener;

    public NodeClickListener(AccountNodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClicked(int type, BaseNode node, int position) {
        listener.onGroupToggle(type, node, position);
    }

    @Override
    public void onLookup(int type, BaseNode node) {
        listener.onItemClick(type, node);
    }

    @Override
    public void onRename(int type, BaseNode node) {
        // Rename and edit reach the screen as the same onEditItem call, so the screen cannot tell
        // them apart.
        listener.onEditItem(type, node);
    }

    @Override
    public void onEdit(int type, BaseNode node) {
        listener.onEditItem(type, node);
    }

    @Override
    public void onDelete(int type, BaseNode node) {
        listener.onDeleteItem(type, node);
    }

    @Override
    public void onCheck(int type, BaseNode node, boolean isChecked) {
        listener.onSelectionChanged(type, node, isChecked);
    }
}
