/*
 * Draws the account rows, view type 2, under each group. In move mode of the owning
 * AccountNodeTreeAdapter a row offers edit and delete, which go to the shared listener; otherwise
 * it shows a checkbox whose state lives on the AccountSecondNode and flips from either the box or
 * a row tap, each reporting onCheck with the new value. The last child of a group gets its own
 * background and no divider, found from the parent's index and child count.
 */
package com.huawei.holosens.main.fragment.home.account.provider;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.home.account.AccountNodeTreeAdapter;
import com.huawei.holosens.main.fragment.home.account.node.AccountFirstNode;
import com.huawei.holosens.main.fragment.home.account.node.AccountSecondNode;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * 账号管理 树节点 第二级
 */
public class AccountSecondProvider extends BaseNodeProvider {
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;
    private final int type;

    public AccountSecondProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        this.mListener = listener;
        type = 2;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public void convert(final BaseViewHolder helper, BaseNode data) {
        final AccountSecondNode entity = (AccountSecondNode) data;
        final SwipeMenuLayout swipeMenu = helper.findView(R.id.swipeMenu);
        // 标题
        helper.setText(R.id.title, entity.getmAccount().getNickname());
        // In move mode lookup and check are hidden; delete is hidden here and shown again below,
        // so it ends up visible.
        if (((AccountNodeTreeAdapter) getAdapter()).isMoving()) {
            helper.findView(R.id.edit).setVisibility(View.VISIBLE);
            helper.findView(R.id.lookup).setVisibility(View.GONE);
            helper.findView(R.id.check).setVisibility(View.GONE);
            helper.findView(R.id.delete).setVisibility(View.GONE);
            // 编辑点击事件
            helper.findView(R.id.edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onEdit(type, data);
                    }
                }
            });
            // 删除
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
        } else {
            // Edit and delete keep any earlier listeners but stay hidden here.
            helper.findView(R.id.edit).setVisibility(View.GONE);
            helper.findView(R.id.check).setVisibility(View.VISIBLE);
            helper.findView(R.id.lookup).setVisibility(View.GONE);
            helper.findView(R.id.delete).setVisibility(View.GONE);
            // 选中框
            final CheckBox checkbox = helper.findView(R.id.check);
            // A recycled box may still carry its previous listener here; the press check inside
            // that listener stops this call from toggling a node.
            checkbox.setChecked(entity.isChecked());// 是否选中
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                    // 只处理用户手动点击引起的变化
                    if (!compoundButton.isPressed()) {
                        // Changes made by code while the box is not pressed stop here, so only a
                        // real tap on the box is handled.
                        return;
                    }
                    // 切换选中状态
                    if (entity.isChecked()) {
                        checkbox.setChecked(false);
                        entity.setChecked(false);
                    } else {
                        checkbox.setChecked(true);
                        entity.setChecked(true);
                    }
                    // 选中事件
                    if (mListener != null) {
                        mListener.onCheck(type, data, entity.isChecked());
                    }
                }
            });
            // 点击标题
            helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same toggle for taps anywhere on the row outside the box.
                    if (entity.isChecked()) {
                        checkbox.setChecked(false);
                        entity.setChecked(false);
                    } else {
                        checkbox.setChecked(true);
                        entity.setChecked(true);
                    }
                    // 选中事件
                    if (mListener != null) {
                        mListener.onCheck(type, data, entity.isChecked());
                    }
                }
            });
        }

        // 是否为最后一个子项
        boolean isLast;
        // Index of the parent group in the flat adapter list, or negative when none is found.
        int position = getAdapter().findParentNode(data);
        // 是否为最后一个node
        if (position >= 0) {
            // The cast expects the parent to be a group node. Example: a group at 3 with 2
            // children has them at 4 and 5; 3 + 2 = 5, so only the row at 5 is last. This works
            // when the children sit directly after their group.
            int size = ((AccountFirstNode) getAdapter().getItem(position)).getChildNode().size();
            isLast = position + size == helper.getLayoutPosition();
        } else {
            // Without a parent the row is styled as a middle row.
            isLast = false;
        }
        // item 背景样式
        if (isLast) {
            helper.findView(R.id.swipeMenu).setBackgroundResource(R.drawable.bg_dev_tree_second_item);
            helper.findView(R.id.delete).setBackgroundResource(R.drawable.bg_tree_delete_second);
        } else {
            helper.findView(R.id.swipeMenu).setBackgroundResource(R.color.dev_tree_bg);
            helper.findView(R.id.delete).setBackgroundResource(R.color.delete_color);
        }

        // 底线
        helper.setVisible(R.id.line, !isLast);
    }

    /**
     * Left empty; taps are handled by the listeners set in convert.
     */
    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {

    }

    @Override
    public int getLayoutId() {
        /*第二级 树节点*/
        return R.layout.item_account_node_second;
    }

}
