/*
 * Binds nodes of a device and channel tree into rows that show an expand arrow, a status icon, a
 * keyword-highlighted name with an optional count range, and a multi-state checkbox. onBindNode
 * first calls bindTreeItem to set the icons, text and visibilities by node kind. It then either
 * hides the checkbox (layout 1) or wires its click through the inherited applyCheckState and the
 * checked-change listener. Last, it syncs the checkbox with the shared PickCache.INS: nodes for
 * which canPickNode is true get a dimmed, fixed checkbox, and for the rest the cache's selection
 * overrides the node's check state. onNodeStateChanged forwards state changes reported by the base
 * class to the same listener, with position -1.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.home.live.PickCache;
import com.huawei.holosens.ui.home.live.util.Checker;
import com.huawei.holosens.ui.home.live.util.OnTreeNodeCheckedChangeListener;
import com.huawei.holosens.ui.widget.MultiCheckBox;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.util.List;

/**
 * 实时预览树列表 适配器
 */
public class RecyclerViewAdapter extends TreeRecyclerAdapter {
    /**
     * Drawn in expandView for an expandable node that is collapsed; checkedIconRes replaces it
     * while the node is expanded.
     */
    public final int defaultIconRes;

    public final int checkedIconRes;

    /**
     * 选择模式
     */
    public final boolean singleSelect;

    /**
     * Receives both row checkbox taps (with the bound adapter position) and base-class state
     * changes (with position -1), so receivers cannot rely on the position being a valid index;
     * may be null.
     */
    public OnTreeNodeCheckedChangeListener checkedChangeListener;

    /**
     * Called on any tap on the whole row with the position captured at bind time and the node; may
     * be null.
     */
    public OnItemClickListener itemClickListener;

    /**
     * Read on every bind by buildTitle to highlight matches in names; there is no setter, so a new
     * value only shows on rows bound afterwards.
     */
    public String keyword;

    /**
     * Constructor
     *
     * @param context         Context
     * @param layoutId        item layout id
     * @param defaultIconRes  default shown icon
     * @param checkedIconRes  shown icon after be checked
     * @param defaultExpandLevel 默认展开节点等级
     * @param singleSelect    select mode
     */
    public RecyclerViewAdapter(Context context, int layoutId, int defaultIconRes, int checkedIconRes,
                               int defaultExpandLevel, boolean singleSelect) {
        // The base class keeps the layout id and the level to which the tree starts expanded.
        super(context, layoutId, defaultExpandLevel);
        this.defaultIconRes = defaultIconRes;
        this.checkedIconRes = checkedIconRes;
        this.singleSelect = singleSelect;
    }

    /**
     * Checks four cases in order: a virtual node with a level, any other virtual node, an IPC
     * node, and everything else (treated as a recorder-type device). Counts are rendered as
     * "（index/position）" with the index in green, e.g. index 3 and position 8 give "（3/8）". The
     * text goes through Html.fromHtml so the font tag and the keyword highlight take effect.
     */
    public final void bindTreeItem(ViewHolder viewHolder, Node node) {
        if (node.hasLevel() && node.isVirtual()) {
            viewHolder.expandView.setVisibility(View.VISIBLE);
            // This case always uses the same fixed arrow image whatever the expanded state, and
            // its checkbox stays invisible but keeps its space.
            viewHolder.expandView.setImageResource(R.drawable.ic_icon_16px_icon_close_disable);
            viewHolder.deviceIcon.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.INVISIBLE);
            viewHolder.deviceIcon.setVisibility(View.GONE);
            StringBuilder spannable = buildTitle(node.getName()).append("（" + "<font color='#68D127'>" + node.getIndex() + "</font>" + "/" + node.getPosition() + "）");
            viewHolder.nameView.setText(Html.fromHtml(spannable.toString()));
        } else if (node.isVirtual()) {
            viewHolder.expandView.setVisibility(View.VISIBLE);
            viewHolder.expandView.setImageResource(node.isExpanded() ? checkedIconRes : defaultIconRes);
            viewHolder.deviceIcon.setVisibility(View.GONE);
            StringBuilder spannable = buildTitle(node.getName()).append("（" + "<font color='#68D127'>" + node.getIndex() + "</font>" + "/" + node.getPosition() + "）");
            viewHolder.nameView.setText(Html.fromHtml(spannable.toString()));
            // The checkbox appears only if at least one child is an IPC or hidden node; the
            // backwards scan stops at the first match, and a null child list leaves it invisible.
            if (node.getChildren() != null) {
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
                for (int i = node.getChildren().size() - 1; i >= 0; --i) {
                    Node n = node.getChildren().get(i);
                    if (n.isIpc() || n.isHidden()) {
                        viewHolder.checkBox.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
            }
        } else if (node.isIpc()) {
            // IPC rows show the plain highlighted name with no count suffix.
            StringBuilder spannable = buildTitle(node.getName());
            viewHolder.nameView.setText(Html.fromHtml(spannable.toString()));
            Object data = node.getEntity();
            // Icons and visibilities are set only when the entity is a DevBean; other entities
            // leave them as the recycled view had them.
            if (data instanceof DevBean) {
                DevBean dev = (DevBean) data;
                if (dev == null) {
                    return;
                }
                viewHolder.expandView.setVisibility(View.GONE);
                viewHolder.deviceIcon.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                // Status 1 selects the online icon; any other status value shows the offline one.
                if (dev.getDeviceStatus() == 1) {
                    viewHolder.deviceIcon.setImageResource(R.drawable.ic_icon_org_ipc_online_green);
                } else {
                    viewHolder.deviceIcon.setImageResource(R.drawable.icon_ipc_device_offline);
                }
            }
        } else {
            // 设备类型，startChannelIndex不为 -1 时再显示channel的范围
            Object data = node.getEntity();
            if (data instanceof DevBean) {
                StringBuilder spannable = buildTitle(node.getName());
                // Example: position 8 with index 2 appends "（2/8）", while position -1 leaves only
                // the name.
                if (node.getPosition() != -1) {
                    spannable.append("（" + "<font color='#68D127'>" + node.getIndex() + "</font>" + "/" + node.getPosition() + "）");
                }
                viewHolder.nameView.setText(Html.fromHtml(spannable.toString()));
                DevBean dev = (DevBean) data;
                if (dev == null) {
                    return;
                }
                // The checkbox shows only for a non-null, non-empty child list; it is INVISIBLE
                // rather than GONE so the row layout does not shift.
                if (node.getChildren() != null && !(node.getChildren().size() == 0)) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkBox.setVisibility(View.INVISIBLE);
                }
                // A channel total of 0 hides the arrow entirely, whatever children the node has.
                if (dev.getChannelTotal() == 0) {
                    viewHolder.expandView.setVisibility(View.GONE);
                } else {
                    viewHolder.expandView.setVisibility(View.VISIBLE);
                    viewHolder.expandView.setImageResource(node.isExpanded() ? checkedIconRes : defaultIconRes);
                }

                viewHolder.deviceIcon.setVisibility(View.VISIBLE);
                if (dev.getDeviceStatus() == 1) {
                    viewHolder.deviceIcon.setImageResource(R.drawable.ic_icon_org_nvr_online_green);
                } else {
                    viewHolder.deviceIcon.setImageResource(R.drawable.icon_nvr_device_offline);
                }
            }
        }
    }

    /**
     * The layout argument selects a mode: 1 is a view-only list with no checkboxes, and any other
     * value allows checking.
     */
    @Override
    public void onBindNode(Node node, RecyclerView.ViewHolder holder, int position, int layout) {
        if (!(holder instanceof ViewHolder)) {
            return;
        }

        ViewHolder itemHolder = (ViewHolder) holder;
        bindTreeItem((ViewHolder) holder, node);

        // The checkbox is GONE in this mode, but the PickCache block below still sets its alpha
        // and status.
        if (layout == 1) {
            ((ViewHolder) holder).checkBox.setVisibility(View.GONE);
        } else {
            // When canPickNode is true, the listener is cleared so tapping the checkbox does
            // nothing; the listener is reset on each bind because holders are recycled.
            if (PickCache.INS.canPickNode(node)) {
                ((ViewHolder) holder).checkBox.setOnClickListener(null);
            } else {
                ((ViewHolder) holder).checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @IgnoreClick
                    public void onClick(View v) {
                        // Passes the node's current state and fromUser true to the inherited
                        // applyCheckState; the listener then gets the state read after that call,
                        // along with the position captured at bind time.
                        applyCheckState(node, node.getCheckState(), true);
                        if (checkedChangeListener != null) {
                            checkedChangeListener.onNodeCheckedChanged(node, position, node.getCheckState(), true);
                        }
                    }
                });
            }
        }
        // Replaced on every bind, so a recycled holder never reports a stale node.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, node);
                }
            }
        });
        // These nodes show a checkbox at 30% opacity that is fixed at status 1, independent of the
        // node's own check state.
        if (PickCache.INS.canPickNode(node)) {
            ((ViewHolder) holder).checkBox.setAlpha(0.3f);
            ((ViewHolder) holder).checkBox.setCheckBoxStatus(1);
        } else {
            // The cache wins when it holds the node's path: the node is set to 1. Otherwise only
            // IPC and hidden nodes are reset to 0, and other nodes keep whatever state the tree
            // computed for them.
            if (PickCache.INS.isSelected(node.getPath(), singleSelect)) {
                node.setCheckState(1);
            } else {
                if (node.isIpc() || node.isHidden()) {
                    node.setCheckState(0);
                }
            }
            // 勾选状态
            ((ViewHolder) holder).checkBox.setAlpha(1.0f);
            ((ViewHolder) holder).checkBox.setCheckBoxStatus(node.getCheckState());
        }
    }

    /**
     * Position is -1 because the change is not tied to a bound row.
     */
    @Override
    public void onNodeStateChanged(Node tree, int state, boolean fromUser) {
        if (checkedChangeListener != null) {
            checkedChangeListener.onNodeCheckedChanged(tree, -1, state, fromUser);
        }
    }

    /**
     * Only delegates to the base implementation.
     */
    @Override
    public void setNodes(List<Node> allNodes) {
        super.setNodes(allNodes);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Always inflates item_device_channel_tree and ignores viewType and the layoutId given to
        // the constructor.
        return new ViewHolder(View.inflate(context, R.layout.item_device_channel_tree, null));
    }

    /**
     * 构建关键词
     */
    public final StringBuilder buildTitle(String title) {
        // Returns the highlighted title as a StringBuilder so callers can append the HTML count
        // suffix before rendering.
        return SpanStringUtil.highlightKeyword(keyword, title);
    }

    /**
     * Stores into the checker field inherited from the base adapter.
     */
    public void setChecker(Checker checker) {
        this.checker = checker;
    }

    public void setCheckedChangeListener(OnTreeNodeCheckedChangeListener l) {
        this.checkedChangeListener = l;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Used as a raw type by this adapter, so item arrives as a Node without a cast at the call
     * site.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    /**
     * Looks up the four row views once per inflated item, so binds do not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final MultiCheckBox checkBox;

        public final TextView nameView;

        public final ImageView expandView;

        public final ImageView deviceIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb);
            nameView = itemView.findViewById(R.id.tv_device_name);
            expandView = itemView.findViewById(R.id.iv_expand);
            deviceIcon = itemView.findViewById(R.id.iv_device_icon);
        }
    }
}
