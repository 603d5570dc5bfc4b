/*
 * Renders organization rows of the device tree as view type 0, with an expand arrow that reflects
 * the node's expanded state. A row click reaches only listeners that implement
 * SelectDeviceAdapter.ListenerEnterprise, which receive onEnterpriseClick.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter.provider;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.ui.message.devicemsg.adapter.SelectDeviceAdapter;

import org.jetbrains.annotations.NotNull;

public class OrgNodeProvider extends ItemNodeProvider {
    @Override
    public void onClick(@NotNull BaseViewHolder baseViewHolder,
                  @NotNull View view, BaseNode baseNode, int i) {
        // Only a missing adapter is checked here; the cast below assumes the host is a
        // SelectDeviceAdapter.
        if (getAdapter() == null) {
            return;
        }
        SelectDeviceAdapter.Listener listener = ((SelectDeviceAdapter) getAdapter()).getListener();
        // A null or plain Listener fails the instanceof check, so the click is dropped.
        if (baseNode instanceof ItemNode && listener instanceof SelectDeviceAdapter.ListenerEnterprise) {
            SelectDeviceAdapter.ListenerEnterprise listenerEnterprise =
                (SelectDeviceAdapter.ListenerEnterprise) listener;
            listenerEnterprise.onEnterpriseClick(baseViewHolder, view, (ItemNode) baseNode, i);
        }
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_device_tree_for_msg_org;
    }

    @Override
    public void bindItem(BaseViewHolder baseViewHolder, ItemNode itemNode) {
        baseViewHolder.setImageResource(R.id.iv_expand, getExpandIcon(itemNode));
    }

    public final int getExpandIcon(ItemNode node) {
        if (node.isExpanded()) {
            return R.drawable.ic_icon_16px_icon_open_normal;
        }
        return R.drawable.ic_icon_16px_icon_close_normal;
    }
}
