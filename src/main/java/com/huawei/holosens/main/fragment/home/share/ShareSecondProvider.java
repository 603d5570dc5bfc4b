/*
 * Draws channel rows, view type 3, under devices in the share tree. The title comes from the
 * channel name, and the status icon from whether the channel state equals 1. Row taps go to the
 * listener with type 3. The framework click expands or collapses the node at its position.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;

public class ShareSecondProvider extends BaseNodeProvider {
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;
    private final int type;

    public ShareSecondProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        this.mListener = listener;
        type = 3;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public void onClick(BaseViewHolder baseViewHolder,
                        View view, BaseNode baseNode, int i) {
        // Toggles the children at position i; the two true flags request animation and a change
        // notification.
        getAdapter().expandOrCollapse(i, true, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_share_second;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        ThirdNode node = (ThirdNode) data;
        helper.setText(R.id.title, node.getmChannel().getChannel_name());
        helper.setGone(R.id.iv_share, false);

        // Only state 1 shows the active icon; any other value shows the normal icon.
        if (1 == node.getmChannel().getChannel_state()) {
            helper.setImageResource(R.id.img_status, R.mipmap.icon_dev_pressed);
        } else {
            helper.setImageResource(R.id.img_status, R.mipmap.icon_dev_normal);
        }
        // Each bind replaces the listener, and the position is read when the click happens.
        helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked(type, data, helper.getLayoutPosition());
            }
        });
    }

}
