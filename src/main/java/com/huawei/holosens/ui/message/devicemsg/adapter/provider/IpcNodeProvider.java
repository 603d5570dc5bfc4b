/*
 * Renders camera rows of the device tree as view type 1, with a tri-state checkbox and an online
 * or offline icon. A row click is passed to the listener's onIpcClick, and binding a node flagged
 * as having more pages asks the listener to load them.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter.provider;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.device.ItemNode;
import com.huawei.holosens.ui.message.devicemsg.adapter.SelectDeviceAdapter;
import com.huawei.holosens.ui.widget.MultiCheckBox;

import timber.log.Timber;

public class IpcNodeProvider extends ItemNodeProvider {
    @Override
    public void onClick(@NonNull BaseViewHolder baseViewHolder,
                  @NonNull View view, BaseNode baseNode, int i) {
        // Ignores the click when the provider is hosted by another adapter type or when no
        // listener is set.
        if (!(getAdapter() instanceof SelectDeviceAdapter)) {
            return;
        }
        SelectDeviceAdapter.Listener listener = ((SelectDeviceAdapter) getAdapter()).getListener();
        if (listener == null) {
            return;
        }
        if (baseNode instanceof ItemNode) {
            listener.onIpcClick(baseViewHolder, view, (ItemNode) baseNode, i);
        }
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_device_tree_for_msg;
    }

    @Override
    public void bindItem(BaseViewHolder baseViewHolder, ItemNode itemNode) {
        MultiCheckBox checkBox = baseViewHolder.getView(R.id.cb);
        checkBox.setCheckBoxStatus(itemNode.getCheckStatus());
        baseViewHolder.setImageResource(R.id.iv_device_icon, getDeviceIcon(itemNode));
        // The flag is cleared before notifying, whether or not a listener exists, so rebinding the
        // same row does not request the next page again.
        if (itemNode.hasMorePage()) {
            Timber.d("hasMorePage %s", itemNode.toString());
            itemNode.setHasMorePage(false);
            Timber.d("hasMorePage %s", itemNode.toString());
            if (getAdapter() instanceof SelectDeviceAdapter) {
                SelectDeviceAdapter.Listener listener = ((SelectDeviceAdapter) getAdapter()).getListener();
                if (listener != null) {
                    listener.onNeedMorePages(baseViewHolder, itemNode);
                }
            }
        }
    }

    /**
     * Online nodes get the green camera drawable, all others the offline mipmap.
     */
    public final int getDeviceIcon(ItemNode itemNode) {
        if (itemNode.isOnLine()) {
            return R.drawable.ic_icon_org_ipc_online_green;
        }
        return R.mipmap.icon_org_ipc_offline;
    }
}
