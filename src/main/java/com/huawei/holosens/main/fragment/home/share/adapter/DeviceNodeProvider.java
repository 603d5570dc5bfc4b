package com.huawei.holosens.main.fragment.home.share.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.home.DeviceGroupItem;

/**
 * A device row of the share picker: its name, whether its channels are shown, and a check box
 * that picks all its channels.
 */
public class DeviceNodeProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dev_choose_section;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        DeviceGroupItem device = (DeviceGroupItem) item;
        helper.setText(R.id.tv_name, device.getDeviceBean().getDevice_name());
        helper.setImageResource(R.id.iv_head, device.isExpanded() ? R.drawable.selector_tree_up : R.drawable.selector_tree_down);
        ((CheckBox) helper.getView(R.id.cb_section)).setChecked(device.isChecked());
    }
}
