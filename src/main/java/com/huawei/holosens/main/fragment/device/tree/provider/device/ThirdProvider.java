/*
 * Renders the third-level rows of the device tree, one row per channel, as view type 3 inside a
 * NodeTreeAdapter. convert climbs two levels to the first-level group to find out whether the
 * channel is the group's last visible row, which picks the background. It then sets the title,
 * share and status icons, and the swipe buttons from the adapter's check and moving flags. The
 * checkbox is shown according to the node's own show-check flag. Actions are reported to the
 * shared listener with type 3, and a provider click toggles expansion.
 */
package com.huawei.holosens.main.fragment.device.tree.provider.device;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class ThirdProvider extends BaseNodeProvider {
    /**
     * Fixed at 3; it is both the view type and the tag sent with every listener callback.
     */
    private final int type;
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;

    public ThirdProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        mListener = listener;
        type = 3;
    }

    @Override
    public int getItemViewType() {
        return type;
    }


    @Override
    public void convert(@NonNull final BaseViewHolder helper, BaseNode item) {
        ThirdNode entity = (ThirdNode) item;
        // 是否为一级节点下最后一个可见行
        boolean isBgColor = false;
        // A channel row is tested whatever its own state: first its device row is found, then that
        // device's group row.
        int parentPosition = getAdapter().findParentNode(item);
        if (parentPosition >= 0) {
            SecondNode secondNode = (SecondNode) getAdapter().getItem(parentPosition);
            parentPosition = getAdapter().findParentNode(secondNode);
            if (parentPosition >= 0) {
                FirstNode firstNode = (FirstNode) getAdapter().getItem(parentPosition);
                // Same walk as for device rows: each device adds one row, plus its channel count
                // if expanded. The channel is the group's bottom row only if it ends on that
                // position.
                for (int i = 0; i < firstNode.getChildNode().size(); i++) {
                    parentPosition = parentPosition + 1;
                    SecondNode childNode = (SecondNode) firstNode.getChildNode().get(i);
                    if (childNode.isExpanded()) {
                        parentPosition = parentPosition + childNode.getChildNode().size();
                    }
                }
                isBgColor = (parentPosition == helper.getLayoutPosition());
            }
        }
        if (isBgColor) {
            helper.findView(R.id.swipeMenu).setBackgroundResource(R.drawable.bg_dev_tree_second_item);
            helper.findView(R.id.delete).setBackgroundResource(R.drawable.bg_tree_delete_second);
        } else {
            helper.findView(R.id.swipeMenu).setBackgroundResource(R.color.dev_tree_bg);
            helper.findView(R.id.delete).setBackgroundResource(R.color.delete_color);
        }
        SwipeMenuLayout swipeMenu = helper.findView(R.id.swipeMenu);

        // Unlike device rows, an empty channel name is shown as it is, with no fallback.
        helper.setText(R.id.title, entity.getmChannel().getChannel_name());
        helper.setGone(R.id.iv_share, entity.getmChannel().getOwn_type() != 2);
        // Online means channel_state 1; any other value shows the normal icon.
        if (entity.getmChannel().getChannel_state() == 1) {
            helper.setImageResource(R.id.img_status, R.mipmap.icon_dev_pressed);
        } else {
            helper.setImageResource(R.id.img_status, R.mipmap.icon_dev_normal);
        }

        // Outside check mode, delete shows only for channels with own_type 2 and rename is hidden
        // for them. Edit and setting both call onEdit.
        if (!((NodeTreeAdapter) getAdapter()).isCheckStatus()) {
            helper.findView(R.id.edit).setVisibility(View.GONE);
            helper.findView(R.id.check).setVisibility(View.GONE);
            helper.setGone(R.id.rename, entity.getmChannel().getOwn_type() == 2);
            helper.findView(R.id.setting).setVisibility(View.VISIBLE);
            helper.setGone(R.id.delete, entity.getmChannel().getOwn_type() != 2);

            helper.findView(R.id.edit).setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onEdit(type, item);
                }
            });
            helper.findView(R.id.setting).setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onEdit(type, item);
                }
            });
            helper.findView(R.id.rename).setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onRename(type, item);
                }
            });
        } else {
            // In check mode every swipe button and the checkbox are hidden here; the blocks below
            // may show them again.
            helper.findView(R.id.edit).setVisibility(View.GONE);
            helper.findView(R.id.check).setVisibility(View.GONE);
            helper.findView(R.id.delete).setVisibility(View.GONE);
            helper.findView(R.id.setting).setVisibility(View.GONE);
            helper.findView(R.id.rename).setVisibility(View.GONE);
        }

        // Runs last, so it decides the final visibility of delete, rename and setting. When not
        // moving, all three are hidden whatever the check mode.
        if (((NodeTreeAdapter) getAdapter()).isMoving()) {
            helper.setGone(R.id.delete, entity.getmChannel().getOwn_type() != 2);
            helper.setGone(R.id.rename, entity.getmChannel().getOwn_type() == 2);
            helper.findView(R.id.setting).setVisibility(View.VISIBLE);
            helper.findView(R.id.delete).setOnClickListener(view -> {
                swipeMenu.quickClose();
                if (mListener != null) {
                    //删除设备
                    mListener.onDelete(type, item);
                }
            });
            helper.findView(R.id.setting).setOnClickListener(view -> {
                swipeMenu.quickClose();
                if (mListener != null) {
                    mListener.onEdit(type, item);
                }
            });
            helper.findView(R.id.rename).setOnClickListener(view -> {
                swipeMenu.quickClose();
                if (mListener != null) {
                    mListener.onRename(type, item);
                }
            });
        } else {
            helper.findView(R.id.delete).setVisibility(View.GONE);
            helper.findView(R.id.setting).setVisibility(View.GONE);
            helper.findView(R.id.rename).setVisibility(View.GONE);
        }

        // The checkbox depends on the node's own isShowCheck flag, not on the adapter's check
        // mode.
        if (entity.isShowCheck()) {
            helper.findView(R.id.check).setVisibility(View.VISIBLE);
            CheckBox checkBox = helper.findView(R.id.check);
            // 复用的视图可能带有上一个节点的监听，先移除再设置状态
            checkBox.setOnCheckedChangeListener(null);
            if (entity.isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The new state is only reported to the listener; the entity's checked flag is not
            // changed here.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (mListener != null) {
                    mListener.onCheck(type, item, isChecked);
                }
            });
        } else {
            helper.findView(R.id.check).setVisibility(View.GONE);
        }

        // Passes the layout position read at tap time.
        helper.findView(R.id.item_layout).setOnClickListener(v -> {
            mListener.onClicked(type, item, helper.getLayoutPosition());
        });
    }

    /**
     * Toggles the node at this position, with both animation and change notification turned on.
     */
    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        getAdapter().expandOrCollapse(position, true, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_third;
    }
}
