/*
 * Renders group rows for the device tree in place of the organization layout, keeping
 * OrgNodeProvider's view type 0 while replacing its click handling and binding. Clicks and long
 * clicks are forwarded through the static dispatch helpers, which reach the listener only when it
 * implements SelectDeviceAdapter.ListenerPersonal and the node is an ItemNode. Binding shows a
 * tri-state checkbox only for groups that have children and swaps the expand arrow by the node's
 * expanded state.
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
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.HoloOptional;

import org.jetbrains.annotations.NotNull;

public class DeviceGroupNodeProvider extends OrgNodeProvider {
    /**
     * 设备组节点提供者.
     */
    public DeviceGroupNodeProvider() {
        // Registers the select area as a child-click view with the adapter framework.
        addChildClickViewIds(R.id.ll_select);
    }

    /**
     * Does nothing when the listener is null or is only a base or enterprise listener, since the
     * instanceof check fails for each of these.
     */
    public static void dispatchLongClick(BaseNode baseNode,
                                         BaseViewHolder baseViewHolder, View view, int position,
                                         SelectDeviceAdapter baseNodeAdapter) {
        SelectDeviceAdapter.Listener listener = baseNodeAdapter.getListener();
        if (baseNode instanceof ItemNode && listener instanceof SelectDeviceAdapter.ListenerPersonal) {
            SelectDeviceAdapter.ListenerPersonal listenerPersonal = (SelectDeviceAdapter.ListenerPersonal) listener;
            listenerPersonal.onPersonalLongClick(baseViewHolder, view, (ItemNode) baseNode, position);
        }
    }

    public static void dispatchClick(BaseNode baseNode,
                                     BaseViewHolder baseViewHolder,
                                     View view,
                                     int i,
                                     SelectDeviceAdapter baseNodeAdapter) {
        SelectDeviceAdapter.Listener listener = baseNodeAdapter.getListener();
        if (baseNode instanceof ItemNode && listener instanceof SelectDeviceAdapter.ListenerPersonal) {
            SelectDeviceAdapter.ListenerPersonal listenerPersonal = (SelectDeviceAdapter.ListenerPersonal) listener;
            listenerPersonal.onPersonalClick(baseViewHolder, view, (ItemNode) baseNode, i);
        }
    }

    private int getGroupExpandIcon(ItemNode node) {
        if (node.isExpanded()) {
            return R.drawable.ic_icon_16px_icon_open_normal;
        } else {
            return R.drawable.ic_icon_16px_icon_close_normal;
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder baseViewHolder,
                  @NotNull View view, BaseNode baseNode, int i) {
        // A null adapter passes the cast, and ifPresent then skips dispatch when no adapter is
        // attached.
        HoloOptional.ofNullable((SelectDeviceAdapter) getAdapter())
            .ifPresent(adapter -> dispatchClick(baseNode, baseViewHolder, view, i, adapter));
    }

    @Override
    public boolean onLongClick(@NonNull BaseViewHolder baseViewHolder, @NonNull View view, BaseNode baseNode, int i) {
        HoloOptional.ofNullable((SelectDeviceAdapter) getAdapter())
            .ifPresent(adapter -> dispatchLongClick(baseNode, baseViewHolder, view, i, adapter));
        // Returns true even when nothing was dispatched, so the long press is always consumed and
        // not passed on.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_device_group;
    }

    @Override
    public void bindItem(BaseViewHolder baseViewHolder, ItemNode itemNode) {
        // A group with no child nodes hides the checkbox entirely; otherwise the checkbox mirrors
        // the node's check status.
        if (ArrayUtil.isCollectionEmpty(itemNode.getChildNode())) {
            baseViewHolder.setGone(R.id.cb, true);
        } else {
            baseViewHolder.setGone(R.id.cb, false);
            MultiCheckBox checkBox = baseViewHolder.getView(R.id.cb);
            checkBox.setCheckBoxStatus(itemNode.getCheckStatus());
        }
        baseViewHolder.setImageResource(R.id.iv_expand, getGroupExpandIcon(itemNode));
    }
}
