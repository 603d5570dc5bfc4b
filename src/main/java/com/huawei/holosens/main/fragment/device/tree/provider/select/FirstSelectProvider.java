/*
 * Binds a top-level group row of the selectable device tree. convert fills the name, the
 * online/total device counts and the highlighted NVR and IPC counts from the node's group bean,
 * then picks the arrow, background and icon from the expansion state and the group type. Row taps
 * and edit and delete taps go to the shared NodeTreeAdapter listener with view type 1. Edit and
 * delete appear only when the stored user role is 1 and the adapter is not in check mode. Each
 * visibility and listener is set on every bind because rows are recycled.
 */
package com.huawei.holosens.main.fragment.device.tree.provider.select;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.utils.SpanStringUtil;

/**
 * 第一层级，组织信息节点
 */
public class FirstSelectProvider extends BaseNodeProvider {
    /**
     * View type 1, which this provider registers for; it is also passed on every listener call so
     * the receiver can tell group rows from device and channel rows.
     */
    private final int type;
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;

    public FirstSelectProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        this.mListener = listener;
        type = 1;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_select_first;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode data) {
        FirstNode entity = (FirstNode) data;

        helper.findView(R.id.img_org).setVisibility(View.VISIBLE);
        helper.setText(R.id.title, entity.getmGroupBean().getGroup_name());
        // The online count and the total land in two views; for example, 3 online of 10 devices
        // reads "3/" followed by "10" plus the unit string.
        helper.setText(R.id.online_num, entity.getmGroupBean().getDevice_online_total() + "/");
        helper.setText(R.id.total_num, entity.getmGroupBean().getDevice_total() + getContext().getResources().getString(R.string.dev_num_unit));

        // ipc+nvr总数
        String nvr_num = getContext().getResources().getString(R.string.nvr_num) + entity.getmGroupBean().getNvr_online_total() + "/" + entity.getmGroupBean().getNvr_total();
        String ipc_num = getContext().getResources().getString(R.string.ipc_num) + entity.getmGroupBean().getIpc_online_total() + "/" + entity.getmGroupBean().getIpc_total();

        // Only the online count inside the label is coloured with the main color, for example the
        // "2" in a label ending "2/5".
        helper.setText(R.id.nvr_num, SpanStringUtil.highStr(getContext(), nvr_num, String.valueOf(entity.getmGroupBean().getNvr_online_total()), R.color.main));
        helper.setText(R.id.ipc_num, SpanStringUtil.highStr(getContext(), ipc_num, String.valueOf(entity.getmGroupBean().getIpc_online_total()), R.color.main));

        // The arrow shows only when the group holds devices; INVISIBLE rather than GONE keeps its
        // space in the layout.
        if (entity.getmGroupBean().getDevice_total() > 0) {
            helper.findView(R.id.iv_head).setVisibility(View.VISIBLE);
        } else {
            helper.findView(R.id.iv_head).setVisibility(View.INVISIBLE);
        }

        if (entity.isExpanded()) {
            //展开
            helper.findView(R.id.item_layout).setBackgroundResource(R.drawable.bg_user_manage_user_view);
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_up);
        } else {
            helper.findView(R.id.item_layout).setBackgroundResource(R.drawable.bg_user_group_view);
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_down);
        }

        helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A collapsed group with zero devices ignores taps, while an expanded group always
                // forwards them. The position is read at tap time, so it reflects rows inserted or
                // removed since binding.
                if (entity.isExpanded() || entity.getmGroupBean().getDevice_total() > 0) {
                    mListener.onClicked(type, data, helper.getLayoutPosition());
                }
            }
        });

        // The stored role defaults to 0 when absent, which hides edit and delete.
        if (LocalStore.INSTANCE.getInt("user_role", 0) == 1) {
            if (!((NodeTreeAdapter) getAdapter()).isCheckStatus()) {

                // Edit is made VISIBLE and gets a listener here, so it does not rely on the
                // layout default or a previous binding.
                helper.findView(R.id.edit).setVisibility(View.VISIBLE);
                helper.findView(R.id.edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onEdit(type, data);
                    }
                });

                helper.findView(R.id.delete).setVisibility(View.VISIBLE);
                helper.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onDelete(type, data);
                    }
                });

            } else {
                // In check mode, group rows show no edit or delete even for role 1.
                helper.findView(R.id.edit).setVisibility(View.GONE);
                helper.findView(R.id.delete).setVisibility(View.GONE);
            }

        } else {
            helper.findView(R.id.edit).setVisibility(View.GONE);
            helper.findView(R.id.delete).setVisibility(View.GONE);
        }

        // Group type 0 takes the default icon; any other value takes the alternate one.
        if (entity.getmGroupBean().getGroup_type() == 0) {
            helper.setImageResource(R.id.img_org, R.mipmap.icon_dev_default);
        } else {
            helper.setImageResource(R.id.img_org, R.mipmap.icon_dev_icon);
        }
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {

    }
}
