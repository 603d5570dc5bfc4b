/*
 * Binds channel rows, the third tree level, under a device row. convert chooses a bottom
 * background when the channel is the last visible row of its top-level group, and fills the name,
 * share marker and status icon. It then shows the lookup, edit and checkbox controls according to
 * node flags, the stored user role and the adapter's check mode. Taps go to the shared listener
 * with view type 3; a check toggle flips the node's flag, reports it through onCheck and rebinds
 * the row. Later blocks override earlier ones: the show-check block decides the checkbox's
 * visibility, and the disabled block finally replaces the row listener.
 */
package com.huawei.holosens.main.fragment.device.tree.provider.select;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;

/**
 * 第三层级，通道
 */
public class ThirdSelectProvider extends BaseNodeProvider {
    /**
     * When true, tapping a disabled, unchecked row shows the share limit toast.
     */
    private boolean mFromShare = false;
    private final int type;
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;

    public ThirdSelectProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        this.mListener = listener;
        type = 3;
    }

    public ThirdSelectProvider(boolean fromShare, NodeTreeAdapter.NodeTreeOnClickListener listener) {
        this.mListener = listener;
        type = 3;
        mFromShare = fromShare;

    }


    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_select_third;
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        // Toggles the expansion of the node at the given position.
        getAdapter().expandOrCollapse(position, true, true);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode data) {
        ThirdNode entity = (ThirdNode) data;

        // 分组内最后一个可见条目使用底部背景
        boolean show = false;
        // Two parent lookups reach the group row, from channel to device and then from device to
        // group; a negative result at either step keeps the default background.
        int pos = getAdapter().findParentNode(data);
        if (pos >= 0) {
            SecondNode node = (SecondNode) getAdapter().getItem(pos);
            int pos2 = getAdapter().findParentNode(node);
            if (pos2 >= 0) {
                FirstNode node2 = (FirstNode) getAdapter().getItem(pos2);
                // Uses the same count as for device rows, so only the final channel of an expanded
                // last device matches. Example: a group at 0 with A collapsed and B expanded with
                // 2 channels gives 1, then 2+2=4, so the channel at 4 gets the bottom background.
                for (int k = 0; k < node2.getChildNode().size(); k++) {
                    pos2++;
                    SecondNode node3 = (SecondNode) node2.getChildNode().get(k);
                    if (node3.isExpanded()) {
                        pos2 += node3.getChildNode().size();
                    }
                }

                if (pos2 == helper.getLayoutPosition()) {
                    show = true;
                }
            }
        }

        if (show) {
            helper.findView(R.id.item_layout).setBackgroundResource(R.drawable.bg_dev_tree_second_item);
        } else {
            helper.findView(R.id.item_layout).setBackgroundResource(R.color.dev_tree_bg);

        }

        helper.setText(R.id.title, entity.getmChannel().getChannel_name());
        helper.setGone(R.id.iv_share, entity.getmChannel().getOwn_type() != 2);
        // Only channel_state 1 shows the online icon.
        if (entity.getmChannel().getChannel_state() == 1) {
            helper.setImageResource(R.id.img_status, R.mipmap.icon_dev_pressed);
        } else {
            helper.setImageResource(R.id.img_status, R.mipmap.icon_dev_normal);
        }


        // The lookup button is shown and wired only for nodes flagged to show it.
        if (entity.isShowLookup()) {
            helper.findView(R.id.lookup).setVisibility(View.VISIBLE);
            helper.findView(R.id.lookup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onLookup(type, data);
                }
            });
        } else {
            helper.findView(R.id.lookup).setVisibility(View.GONE);
        }

        if (LocalStore.INSTANCE.getInt("user_role", 0) == 1) {
            // For role 1 outside check mode only edit is offered; delete stays hidden for channels
            // in every branch.
            if (!((NodeTreeAdapter) getAdapter()).isCheckStatus()) {
                helper.findView(R.id.edit).setVisibility(View.VISIBLE);
                helper.findView(R.id.check).setVisibility(View.GONE);
                helper.findView(R.id.delete).setVisibility(View.GONE);

                helper.findView(R.id.edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onEdit(type, data);
                        }
                    }
                });
            } else {
                helper.findView(R.id.edit).setVisibility(View.GONE);
                helper.findView(R.id.check).setVisibility(View.GONE);
                helper.findView(R.id.delete).setVisibility(View.GONE);
            }

        } else {
            helper.findView(R.id.edit).setVisibility(View.GONE);
            helper.findView(R.id.check).setVisibility(View.GONE);
            helper.findView(R.id.delete).setVisibility(View.GONE);
        }

        // The node's own show-check flag overrides the checkbox visibility set above, so the role
        // checks do not decide whether the checkbox appears.
        CheckBox checkBox = helper.findView(R.id.check);
        if (entity.isShowCheck()) {
            helper.findView(R.id.check).setVisibility(View.VISIBLE);
            if (entity.isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The box is set from the node's flag because a CheckBox has already toggled
                    // itself by the time its click listener runs.
                    if (entity.isChecked()) {
                        checkBox.setChecked(false);
                        entity.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                        entity.setChecked(true);
                    }

                    if (mListener != null) {
                        mListener.onCheck(type, data, entity.isChecked());
                    }
                    getAdapter().notifyItemChanged(helper.getLayoutPosition());
                }
            });

            // The whole row toggles the check the same way the checkbox does.
            helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (entity.isChecked()) {
                        checkBox.setChecked(false);
                        entity.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                        entity.setChecked(true);
                    }

                    if (mListener != null) {
                        mListener.onCheck(type, data, entity.isChecked());
                    }
                    getAdapter().notifyItemChanged(helper.getLayoutPosition());

                }
            });

        } else {
            helper.findView(R.id.check).setVisibility(View.GONE);
            // setOnClickListener makes a view clickable even when given null, so clickability is
            // turned off right after it.
            helper.findView(R.id.item_layout).setOnClickListener(null);
            helper.findView(R.id.item_layout).setClickable(false);

        }


        // Runs last, so for a disabled node it replaces any row listener set by the show-check
        // block and blocks direct checkbox taps.
        if (entity.isDisabled()) {
            checkBox.setEnabled(false);
            checkBox.setClickable(false);
            if (mFromShare) {
                helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkBox.isChecked()) {
                            ToastUtilsB.show(R.string.share_limit_tip);
                        }
                    }
                });
            } else {
                helper.findView(R.id.item_layout).setOnClickListener(null);
            }

        } else {
            checkBox.setEnabled(true);
            checkBox.setClickable(true);
        }
    }
}
