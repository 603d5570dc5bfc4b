/*
 * Draws the device rows, view type 2, of a share tree for a node adapter. Each SecondNode's device
 * bean supplies the title, the expand arrow and the status icon. Only NVR devices show an up or
 * down arrow that matches the node's expanded state. The status icon depends on the device type
 * (NVR, IPDOME or other) and on whether the online state equals 1. Taps on the row go to the
 * listener together with the type, the node and the current layout position, while the framework's
 * onClick does nothing.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;

public class ShareFirstProvider extends BaseNodeProvider {
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;
    /**
     * View type that routes SecondNode rows here; ShareSecondProvider uses 3.
     */
    private final int type;

    public ShareFirstProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        this.mListener = listener;
        type = 2;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public void onClick(BaseViewHolder helper,
                        View view, BaseNode baseNode, int i) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_share_first;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        SecondNode node = (SecondNode) data;
        // A null or empty device name is shown as "NVR".
        helper.setText(R.id.title, TextUtils.isEmpty(node.getmDevBean().getDevice_name())?
            "NVR" : node.getmDevBean().getDevice_name());
        // Passing false keeps the share icon visible.
        helper.setGone(R.id.iv_share, false);
        if (node.getmDevBean().getDevice_type().equals("NVR")) {
            helper.findView(R.id.iv_head).setVisibility(View.VISIBLE);
            if (node.isExpanded()) {
                helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_up);
            } else {
                helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_down);
            }
        } else {
            // INVISIBLE keeps the arrow's space, so titles stay aligned with NVR rows.
            helper.findView(R.id.iv_head).setVisibility(View.INVISIBLE);
        }
        helper.findView(R.id.img_status).setVisibility(View.VISIBLE);
        if (node.getmDevBean().getDevice_type().equals("NVR")) {
            // Only state 1 counts as online; any other value shows the offline icon.
            if (1 == node.getmDevBean().getOnline_state()) {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_nvr_online);
            } else {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_nvr_offline);
            }
        } else if (node.getmDevBean().getDevice_type().equals("IPDOME")) {
            if (1 == node.getmDevBean().getOnline_state()) {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_qiuji_online);
            } else {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_qiuji_offline);
            }
        } else {
            if (1 == node.getmDevBean().getOnline_state()) {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_dev_pressed);
            } else {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_dev_normal);
            }
        }
        // Each bind replaces the listener, and the position is read when the click happens, so it
        // stays right after rows move.
        helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked(type, data, helper.getLayoutPosition());
            }
        });
    }

}
