/*
 * Renders the second-level rows of the device tree, one row per device, as view type 2 inside a
 * NodeTreeAdapter. convert fills in the name, share icon, status icon and an NVR channel count. It
 * works out whether the row is the last visible row of its first-level group, which picks a
 * group-bottom background and hides the divider. It then sets the swipe-menu buttons or the
 * checkbox from the adapter's check and moving flags. User actions go to the shared
 * NodeTreeOnClickListener, tagged with type 2.
 */
package com.huawei.holosens.main.fragment.device.tree.provider.device;

import android.text.TextUtils;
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
import com.huawei.holosens.utils.SpanStringUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * 设备节点 - 二级列表
 */
public class SecondProvider extends BaseNodeProvider {
    /**
     * Fixed at 2; returned as the view type and passed to every listener callback so the receiver
     * can tell device rows apart from other levels.
     */
    private final int type;
    /**
     * Receives edit, delete, rename, check and row-click events; most callbacks skip the call when
     * it is null.
     */
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;

    public SecondProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        mListener = listener;
        type = 2;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    /**
     * Left empty, so the base provider's item click does nothing for device rows; taps go through
     * the item_layout listener set in convert.
     */
    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
    }

    @Override
    public void convert(@NonNull final BaseViewHolder helper, BaseNode item) {
        SecondNode entity = (SecondNode) item;
        // 是否为父节点下最后一个可见行
        boolean isBgColor = false;
        // Only a collapsed device can be the bottom row of its group, because an expanded one has
        // its channel rows below it.
        if (!entity.isExpanded()) {
            int parentPosition = getAdapter().findParentNode(item);
            if (parentPosition >= 0) {
                FirstNode firstNode = (FirstNode) getAdapter().getItem(parentPosition);
                // Walks from the group row down past each device row, adding the channel rows of
                // expanded devices, so the last row of the group is reached. Example: group at 0
                // with two devices, the first expanded with 3 channels: 0 -> 1 -> 4 -> 5, so row 5
                // is the bottom.
                for (int i = 0; i < firstNode.getChildNode().size(); i++) {
                    parentPosition = parentPosition + 1;
                    SecondNode childNode = (SecondNode) firstNode.getChildNode().get(i);
                    if (childNode.isExpanded()) {
                        parentPosition = parentPosition + childNode.getChildNode().size();
                    }
                }
                // Compares against the holder's current layout position, so the result follows the
                // rows as they are laid out now.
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
        // The divider shows only under a collapsed device that is not the group's last row.
        helper.setVisible(R.id.line, !isBgColor && !entity.isExpanded());
        SwipeMenuLayout swipeMenu = helper.findView(R.id.swipeMenu);
        // An empty device name is shown as "NVR".
        helper.setText(R.id.title, TextUtils.isEmpty(entity.getmDevBean().getDevice_name()) ? "NVR" :
                entity.getmDevBean().getDevice_name());
        // The share marker shows only when own_type is 2.
        helper.setGone(R.id.iv_share, entity.getmDevBean().getOwn_type() != 2);
        helper.findView(R.id.img_status).setVisibility(View.VISIBLE);

        if (entity.getmDevBean().getDevice_type().equals("NVR")) {
            helper.findView(R.id.iv_head).setVisibility(View.VISIBLE);
            helper.findView(R.id.num).setVisibility(View.VISIBLE);

            // With 3 of 8 channels online this gives "(3/8)", and the "3" is highlighted in the
            // main color.
            String numStr = "(" + entity.getmDevBean().getChannel_online_total() + "/" + entity.getmDevBean().getChannel_total() + ")";
            CharSequence span = SpanStringUtil.highStr(getContext(), numStr, String.valueOf(entity.getmDevBean().getChannel_online_total()),
                    R.color.main);
            helper.setText(R.id.num, span);
        } else {
            helper.findView(R.id.iv_head).setVisibility(View.INVISIBLE);
            helper.findView(R.id.num).setVisibility(View.GONE);
        }

        // The arrow follows the expansion state for every device, but it is visible only for NVR
        // rows.
        if (entity.isExpanded()) {
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_up);
        } else {
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_down);
        }
        if (entity.getmDevBean().getDevice_type().equals("NVR")) {
            // Online means online_state 1; any other value picks the offline icon for the device
            // type.
            if (entity.getmDevBean().getOnline_state() == 1) {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_nvr_online);
            } else {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_nvr_offline);
            }
        } else if (entity.getmDevBean().getDevice_type().equals("IPDOME")) {
            if (entity.getmDevBean().getOnline_state() == 1) {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_qiuji_online);
            } else {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_qiuji_offline);
            }
        } else {
            if (entity.getmDevBean().getOnline_state() == 1) {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_dev_pressed);
            } else {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_dev_normal);
            }
        }

        // Outside check mode the swipe buttons are shown and wired, and rename is hidden for
        // devices with own_type 2.
        if (!((NodeTreeAdapter) getAdapter()).isCheckStatus()) {
            helper.findView(R.id.edit).setVisibility(View.GONE);
            helper.findView(R.id.check).setVisibility(View.GONE);
            helper.setGone(R.id.rename, entity.getmDevBean().getOwn_type() == 2);
            helper.findView(R.id.setting).setVisibility(View.VISIBLE);
            helper.findView(R.id.delete).setVisibility(View.VISIBLE);
            helper.findView(R.id.setting).setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onEdit(type, item);
                }
            });
            helper.findView(R.id.delete).setOnClickListener(view -> {
                swipeMenu.quickClose();
                if (mListener != null) {
                    //删除设备
                    mListener.onDelete(type, item);
                }
            });
            helper.findView(R.id.rename).setOnClickListener(view -> {
                swipeMenu.quickClose();
                if (mListener != null) {
                    mListener.onRename(type, item);
                }
            });
        } else {
            helper.findView(R.id.check).setVisibility(View.VISIBLE);
            helper.findView(R.id.edit).setVisibility(View.GONE);
            helper.findView(R.id.delete).setVisibility(View.GONE);
            helper.findView(R.id.setting).setVisibility(View.GONE);

            CheckBox checkBox = helper.findView(R.id.check);
            if (entity.isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The listener gets the new value before the entity is flipped. The checkbox and the
            // entity are then toggled together and the row is rebound.
            checkBox.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onCheck(type, item, !entity.isChecked());
                }
                if (entity.isChecked()) {
                    checkBox.setChecked(false);
                    entity.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                    entity.setChecked(true);
                }
                // Rebinding runs convert again, so the checkbox is redrawn from
                // entity.isChecked().
                getAdapter().notifyItemChanged(helper.getLayoutPosition());
            });
        }

        // Runs after the check-mode block, so it has the final say on whether delete, rename and
        // setting are visible. It also replaces their click listeners, which here close the swipe
        // menu first. When not moving, all three are hidden whatever the check mode.
        if (((NodeTreeAdapter) getAdapter()).isMoving()) {
            helper.findView(R.id.delete).setVisibility(View.VISIBLE);
            helper.setGone(R.id.rename, entity.getmDevBean().getOwn_type() == 2);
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
            helper.findView(R.id.rename).setVisibility(View.GONE);
            helper.findView(R.id.setting).setVisibility(View.GONE);
        }
        // Passes the layout position read at tap time rather than at bind time.
        helper.findView(R.id.item_layout).setOnClickListener(v -> {
            mListener.onClicked(type, item, helper.getLayoutPosition());
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_second;
    }
}
