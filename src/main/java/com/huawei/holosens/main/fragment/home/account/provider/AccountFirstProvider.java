/*
 * Draws the group rows, view type 1, of the account tree: title, member count, an icon by group
 * type, an expand arrow when the group has members, and backgrounds that follow the expanded
 * state. Edit, delete and title taps go to the shared NodeTreeOnClickListener with type 1 and the
 * bound node. The final visibility of edit and delete is set by the move mode of the owning
 * AccountNodeTreeAdapter and then by group type 0, which hides both.
 */
package com.huawei.holosens.main.fragment.home.account.provider;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.home.account.AccountNodeTreeAdapter;
import com.huawei.holosens.main.fragment.home.account.node.AccountFirstNode;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * 账号管理 树节点 第一级
 */
public class AccountFirstProvider extends BaseNodeProvider {
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;
    /**
     * Must match the view type the adapter gives group nodes; the second-level provider uses 2.
     */
    private final int type;

    public AccountFirstProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        this.mListener = listener;
        type = 1;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public void convert(final BaseViewHolder helper, BaseNode data) {
        // The cast holds as long as only AccountFirstNode items carry view type 1.
        final AccountFirstNode entity = (AccountFirstNode) data;
        final SwipeMenuLayout swipeMenu = helper.findView(R.id.swipeMenu);
        // 标题
        helper.setText(R.id.title, entity.getmGroup().getGroup_name());
        // 下属用户数量
        helper.setText(R.id.num, getContext().getResources().getString(R.string.account_group_user_num)
                + entity.getmGroup().getMembers());
        // 图标
        if (entity.getmGroup().getGroup_type() == 0) {
            // Group type 0 is the default group: it gets its own icon, and its edit and delete are
            // hidden at the end of convert.
            helper.setImageResource(R.id.img_org, R.mipmap.icon_account_group_moren);
        } else {
            helper.setImageResource(R.id.img_org, R.mipmap.icon_account_group);
        }
        helper.findView(R.id.img_org).setVisibility(View.VISIBLE);
        // 左侧展开图标
        if (entity.getmGroup().getMembers() > 0) {
            // The arrow shows only when members is above 0; INVISIBLE keeps its space so titles
            // stay aligned.
            helper.findView(R.id.iv_head).setVisibility(View.VISIBLE);
        } else {
            helper.findView(R.id.iv_head).setVisibility(View.INVISIBLE);
        }

        // item 背景样式
        boolean isExpand = entity.isExpanded();
        // Background, delete button style and arrow direction are all chosen from the node's
        // expanded state on each bind.
        if (isExpand) {
            helper.findView(R.id.swipeMenu).setBackgroundResource(R.drawable.bg_user_manage_user_view);
            helper.setBackgroundResource(R.id.delete, R.drawable.bg_tree_delete_expand);
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_up);
        } else {
            helper.findView(R.id.swipeMenu).setBackgroundResource(R.drawable.bg_user_group_view);
            helper.setBackgroundResource(R.id.delete, R.drawable.bg_tree_delete);
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_down);
        }

        // 仅角色为 1 的用户可编辑
        if (LocalStore.INSTANCE.getInt("user_role", 0) == 1) {
            // 默认组件不可删除/修改
            if (entity.getmGroup().getGroup_type() != 0) {
                helper.findView(R.id.edit).setVisibility(View.VISIBLE);
            } else {
                helper.findView(R.id.edit).setVisibility(View.GONE);
            }
        } else {
            helper.findView(R.id.edit).setVisibility(View.GONE);
        }

        // 编辑
        helper.findView(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 is passed so one listener can tell group rows from account rows.
                mListener.onEdit(type, data);
            }
        });

        // 点击标题
        helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at tap time so it matches the row's current place.
                mListener.onClicked(type, data, helper.getLayoutPosition());
            }
        });

        // 编辑模式下显示删除/编辑
        if (((AccountNodeTreeAdapter) getAdapter()).isMoving()) {
            // Delete is offered only in move mode.
            helper.findView(R.id.delete).setVisibility(View.VISIBLE);
            helper.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swipe menu closes before the listener runs so the row returns to its
                    // normal state.
                    swipeMenu.quickClose();
                    if (mListener != null) {
                        mListener.onDelete(type, data);
                    }
                }
            });
            helper.findView(R.id.edit).setVisibility(View.VISIBLE);
        } else {
            helper.findView(R.id.delete).setVisibility(View.GONE);
            helper.findView(R.id.edit).setVisibility(View.GONE);
        }

        // 默认组织编辑/删除
        if (entity.getmGroup().getGroup_type() == 0) {
            // Runs last, so the default group shows neither delete nor edit, even in move mode.
            helper.findView(R.id.delete).setVisibility(View.GONE);
            helper.findView(R.id.edit).setVisibility(View.GONE);
        }
    }

    /**
     * Left empty; taps are handled by the listeners set in convert.
     */
    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {

    }

    @Override
    public int getLayoutId() {
        /*第一级 树节点*/
        return R.layout.item_account_node_first;
    }

}
