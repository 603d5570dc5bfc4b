/*
 * Binds the top-level group rows of the device tree, showing the group name, online/total counts
 * for NVR and IPC devices, an expand arrow and swipe-menu actions. convert runs on every bind and
 * reads the adapter's check and moving modes plus the stored user role to decide which actions
 * show. Clicks are forwarded to the shared listener with FIRST_NODE as the level.
 */
package com.huawei.holosens.main.fragment.device.tree.provider.device;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.NodeType;
import com.huawei.holosens.utils.SpanStringUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * ProviderMultiAdapter
 * 通过BaseNodeProvider实现每一类型子项的处理
 */
public class FirstProvider extends BaseNodeProvider {

    /**
     * FIRST_NODE, returned as the view type and also passed in every listener call so the receiver
     * can tell which tree level fired.
     */
    private final int type;
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;

    public FirstProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        mListener = listener;
        type = NodeType.FIRST_NODE;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_first;
    }


    @Override
    public void convert(@NonNull final BaseViewHolder helper, final BaseNode data) {
        // The group bean must be non-null, since every later line dereferences it.
        final FirstNode entity = (FirstNode) data;
        final SwipeMenuLayout swipeMenu = (SwipeMenuLayout) helper.findView(R.id.swipeMenu);
        helper.findView(R.id.img_org).setVisibility(View.VISIBLE);
        helper.setText(R.id.title, entity.getmGroupBean().getGroup_name());
        // Builds the label followed by online/total, e.g. label plus "3/5" for 3 of 5 NVRs online;
        // the online number is then given to highStr to show in the main color.
        String nvrNum = getContext().getResources().getString(R.string.nvr_num) + entity.getmGroupBean().getNvr_online_total() + "/" + entity.getmGroupBean().getNvr_total();
        String ipcNum = getContext().getResources().getString(R.string.ipc_num) + entity.getmGroupBean().getIpc_online_total() + "/" + entity.getmGroupBean().getIpc_total();
        helper.setText(R.id.nvr_num, SpanStringUtil.highStr(getContext(), nvrNum, String.valueOf(entity.getmGroupBean().getNvr_online_total()), R.color.main));
        helper.setText(R.id.ipc_num, SpanStringUtil.highStr(getContext(), ipcNum, String.valueOf(entity.getmGroupBean().getIpc_online_total()), R.color.main));
        // The arrow shows only when the group holds at least one device; 0 NVRs and 0 IPCs give
        // INVISIBLE, which hides it but keeps its space.
        if (entity.getmGroupBean().getNvr_total() + entity.getmGroupBean().getIpc_total() > 0) {
            helper.findView(R.id.iv_head).setVisibility(View.VISIBLE);
        } else {
            helper.findView(R.id.iv_head).setVisibility(View.INVISIBLE);
        }
        // Both branches set the row background, delete background and arrow, so a recycled row
        // never keeps the other state.
        if (entity.isExpanded()) {
            helper.findView(R.id.swipeMenu).setBackgroundResource(R.drawable.bg_user_manage_user_view);
            helper.setBackgroundResource(R.id.delete, R.drawable.bg_tree_delete_expand);
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_up);
        } else {
            helper.findView(R.id.swipeMenu).setBackgroundResource(R.drawable.bg_user_group_view);
            helper.setBackgroundResource(R.id.delete, R.drawable.bg_tree_delete);
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_down);
        }
        helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A collapsed group with no devices ignores the click and cannot be opened, while
                // an expanded one still reports it so it can be collapsed.
                if (!entity.isExpanded() && entity.getmGroupBean().getNvr_total() + entity.getmGroupBean().getIpc_total() <= 0) {
                    return;
                }
                mListener.onClicked(type, data, helper.getLayoutPosition());
            }
        });
        // Actions are set up only when the stored user_role is 1; an unset role reads as 0 and
        // hides both.
        if (LocalStore.INSTANCE.getInt("user_role", 0) == 1) {
            // The cast assumes this provider sits on a NodeTreeAdapter. Outside check mode, rename
            // and delete get listeners, then group type 0 hides them again.
            if (!((NodeTreeAdapter) getAdapter()).isCheckStatus()) {
                helper.findView(R.id.rename).setOnClickListener(new View.OnClickListener() {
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
                        // Closes the swiped-open menu before reporting the delete, so the row is
                        // not left open.
                        swipeMenu.quickClose();
                        if (mListener != null)
                            mListener.onDelete(type, data);
                    }
                });
                if (entity.getmGroupBean().getGroup_type() == 0) {
                    helper.findView(R.id.delete).setVisibility(View.GONE);
                    helper.findView(R.id.rename).setVisibility(View.GONE);
                } else {
                    helper.findView(R.id.delete).setVisibility(View.VISIBLE);
                    helper.findView(R.id.rename).setVisibility(View.VISIBLE);
                }
            } else {
                helper.findView(R.id.rename).setVisibility(View.GONE);
                helper.findView(R.id.delete).setVisibility(View.GONE);
            }
            // This decides delete last in the role branch: moving mode shows it with its own
            // listener, otherwise it is hidden whatever was set above, while rename keeps its
            // earlier visibility.
            if (((NodeTreeAdapter) getAdapter()).isMoving()) {
                helper.findView(R.id.delete).setVisibility(View.VISIBLE);
                helper.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeMenu.quickClose();
                        if (mListener != null)
                            mListener.onDelete(type, data);
                    }
                });
            } else {
                helper.findView(R.id.delete).setVisibility(View.GONE);
            }
        } else {
            helper.findView(R.id.rename).setVisibility(View.GONE);
            helper.findView(R.id.delete).setVisibility(View.GONE);
        }

        // Runs after the role checks, so for group type 0 both actions end hidden in every role
        // and mode, and the row gets the default icon.
        if (entity.getmGroupBean().getGroup_type() == 0) {
            helper.findView(R.id.delete).setVisibility(View.GONE);
            helper.findView(R.id.rename).setVisibility(View.GONE);
            helper.setImageResource(R.id.img_org, R.mipmap.icon_dev_default);
        } else {
            helper.setImageResource(R.id.img_org, R.mipmap.icon_dev_icon);
        }
    }

    /**
     * Left empty because row clicks go through the listener attached to item_layout in convert.
     */
    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {

    }
}
