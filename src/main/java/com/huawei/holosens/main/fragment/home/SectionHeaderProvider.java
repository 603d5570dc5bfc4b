/*
 * Binds the device header rows of a node adapter: each row shows the device's name and an arrow
 * that points up while the node is expanded and down while it is collapsed.
 */
package com.huawei.holosens.main.fragment.home;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

/**
 * A device row of the home page's device list, over its channels, showing whether they are shown.
 */
public class SectionHeaderProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // View type 0 marks header rows, and the channel rows use type 1, so the adapter can tell
        // the two kinds apart.
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_device_section_header;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        // The cast assumes every node of type 0 is a DeviceGroupItem.
        DeviceGroupItem device = (DeviceGroupItem) item;
        helper.setText(R.id.tv_name, device.getDeviceBean().getDevice_name());
        helper.setImageResource(R.id.iv_head, device.isExpanded() ? R.drawable.selector_tree_up : R.drawable.selector_tree_down);
    }
}
