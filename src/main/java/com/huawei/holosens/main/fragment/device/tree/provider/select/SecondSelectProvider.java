/*
 * Binds device rows, the second tree level, under a group row. convert works out whether the row
 * is the last visible one in its group, to choose a bottom background. It then fills the name,
 * share marker, status icon and, for NVRs, the online/total channel count, and wires check
 * toggling. A toggle flips the node's checked flag, reports the new state through onCheck with
 * view type 2 and rebinds the row. In live mode an NVR row instead forwards taps to onClicked and
 * shows an arrow in place of the checkbox. The disabled handling runs last, so it overrides the
 * listeners set before it.
 */
package com.huawei.holosens.main.fragment.device.tree.provider.select;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.utils.SpanStringUtil;

/**
 * 第二层级，设备
 */
public class SecondSelectProvider extends BaseNodeProvider {
    private final int type;
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;
    /**
     * Set only by the two-argument constructor; when true, tapping a disabled, unchecked row shows
     * a share limit toast instead of doing nothing.
     */
    private boolean mFromShare = false;

    public SecondSelectProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        this.mListener = listener;
        type = 2;
    }

    public SecondSelectProvider(boolean fromShare, NodeTreeAdapter.NodeTreeOnClickListener listener) {
        this.mListener = listener;
        type = 2;
        mFromShare = fromShare;
    }


    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_select_second;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, BaseNode data) {
        SecondNode entity = (SecondNode) data;

        // 分组内最后一个可见条目使用底部背景
        boolean show = false;
        // An expanded device is never the last visible row, because its channels follow it.
        if (!entity.isExpanded()) {
            // findParentNode gives the group row's adapter position; a negative result keeps the
            // default background.
            int pos = getAdapter().findParentNode(data);
            if (pos >= 0) {
                FirstNode node = (FirstNode) getAdapter().getItem(pos);
                // Counts one row per device plus its channel count when expanded, so pos ends on
                // the group's last visible row. Example: a group at 4 with A collapsed, B expanded
                // with 3 channels and C collapsed gives 5, then 6+3=9, then 10, so C at position
                // 10 gets the bottom background.
                for (int i = 0; i < node.getChildNode().size(); i++) {
                    pos++;
                    SecondNode node2 = (SecondNode) node.getChildNode().get(i);
                    if (node2.isExpanded()) {
                        pos += node2.getChildNode().size();
                    }
                }

                if (pos == helper.getLayoutPosition()) {
                    show = true;
                }
            }
        } else {
            show = false;
        }

        if (show) {
            helper.findView(R.id.item_layout).setBackgroundResource(R.drawable.bg_dev_tree_second_item);
        } else {
            helper.findView(R.id.item_layout).setBackgroundResource(R.color.dev_tree_bg);

        }

        // The divider is hidden on the group's last row and on expanded rows.
        helper.setVisible(R.id.line, !show && !entity.isExpanded());

        helper.setText(R.id.title, entity.getmDevBean().getDevice_name());
        // An NVR with an empty name is labelled "NVR"; any other device keeps its own name, even
        // if it is empty.
        helper.setText(R.id.title, TextUtils.isEmpty(entity.getmDevBean().getDevice_name()) &&
                entity.getmDevBean().getDevice_type().equals("NVR") ? "NVR" : entity.getmDevBean().getDevice_name());
        // The share marker appears only when own_type is 2.
        helper.setGone(R.id.iv_share, entity.getmDevBean().getOwn_type() != 2);
        helper.findView(R.id.img_status).setVisibility(View.VISIBLE);
        // Only NVR rows show the channel count. Outside live mode their arrow stays INVISIBLE and
        // the checkbox is shown, so there the NVR is checked as a single row.
        if (entity.getmDevBean().getDevice_type().equals("NVR")) {
            if (entity.isFromLive()) {
                helper.findView(R.id.iv_head).setVisibility(View.VISIBLE);
                helper.findView(R.id.check).setVisibility(View.GONE);
            } else {
                helper.findView(R.id.iv_head).setVisibility(View.INVISIBLE);
                helper.findView(R.id.check).setVisibility(View.VISIBLE);
            }
            helper.findView(R.id.num).setVisibility(View.VISIBLE);
            // Example: 2 of 8 channels online gives "(2/8)" with the "2" coloured.
            String strTotal = "(" + entity.getmDevBean().getChannel_online_total() + "/" + entity.getmDevBean().getChannel_total() + ")";
            helper.setText(R.id.num, SpanStringUtil.highStr(getContext(), strTotal, String.valueOf(entity.getmDevBean().getChannel_online_total()), R.color.main));
        } else {
            helper.findView(R.id.iv_head).setVisibility(View.INVISIBLE);
            helper.findView(R.id.check).setVisibility(View.VISIBLE);
            helper.findView(R.id.num).setVisibility(View.GONE);
        }

        if (entity.isExpanded()) {
            //展开
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_up);
        } else {
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_down);
        }


        // The status icon depends on the device type (NVR, IPDOME or other) and on online_state;
        // only 1 counts as online.
        if (entity.getmDevBean().getDevice_type().equals("NVR")) {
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

        // Device rows never offer edit or delete, whatever the role.
        helper.findView(R.id.edit).setVisibility(View.GONE);
        helper.findView(R.id.delete).setVisibility(View.GONE);

        CheckBox checkBox = helper.findView(R.id.check);
        // The check state is reapplied from the node on each bind because a recycled view keeps
        // the previous row's state.
        if (entity.isChecked()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // Live-mode NVR rows get only a row listener; their checkbox is GONE and gets no listener
        // here.
        if (entity.isFromLive()) {
            if (entity.getmDevBean().getDevice_type().equals("NVR")) {
                helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when tapped, so it matches the row's current place
                        // after the tree has changed.
                        mListener.onClicked(type, data, helper.getLayoutPosition());
                    }
                });
            } else {
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A CheckBox has already toggled itself when its click listener runs, so
                        // the box is set from the node's flag instead, which keeps the two in
                        // step.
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
                        // Rebinding redraws the row from the updated node.
                        getAdapter().notifyItemChanged(helper.getLayoutPosition());
                    }
                });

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
            }
        } else {
            checkBox.setOnClickListener(new View.OnClickListener() {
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

            // Tapping anywhere on the row acts like tapping the checkbox.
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
        }


        // Runs after the listeners above, so for a disabled node it replaces the row listener set
        // there and stops the checkbox from being toggled directly.
        if (entity.isDisabled()) {
            checkBox.setEnabled(false);
            checkBox.setClickable(false);

            // With mFromShare, a tap on a disabled row toasts only when the row is unchecked; a
            // checked row does nothing.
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

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {

    }
}
