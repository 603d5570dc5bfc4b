/*
 * Node provider that draws a channel node of the share picker tree from its ChannelItem.
 */
package com.huawei.holosens.main.fragment.home.share.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.home.ChannelItem;

/**
 * A channel row of the share picker: its name and the check box that picks it.
 */
public class ChannelNodeProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        // Type 1 has to match the item type the tree adapter gives channel nodes; device rows use
        // type 0.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dev_choose_channel;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        ChannelItem channel = (ChannelItem) item;
        helper.setText(R.id.tv_name, channel.getChannelBean().getChannel_name());
        ((CheckBox) helper.getView(R.id.cb_channel)).setChecked(channel.getChannelBean().isChecked());
    }
}
