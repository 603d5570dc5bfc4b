/*
 * Renders a device tree as a RecyclerView list whose root devices can be checked, with the ticked
 * state taken from a caller-supplied id set rather than from the nodes themselves.
 * applySelectedIds must run before any row is bound, because bindNode reads checkedIds on every
 * bind and overwrites each node's check state from it. On each bind, bindNode sets the name, which
 * is highlighted with searchKeyword when the type is 1. It then passes icon and checkbox
 * visibility to bindNodeViews and wires the checkbox and row click callbacks, while applyIndent
 * pads each row by its tree level. getCheckedNodes and getCheckedDeviceIds read back root nodes
 * only.
 */
package com.huawei.holosens.ui.home.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.OnTreeNodeCheckedChangeListener;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.TreeRecyclerAdapter;
import com.huawei.holosens.ui.widget.MultiCheckBox;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action2;

/**
 * MultiLevel device adapter.
 */
public class MoveSelectDeviceAdapter extends TreeRecyclerAdapter {
    /**
     * Ids whose rows are drawn as checked. applySelectedIds replaces its contents and bindNode
     * reads it on every bind, so it stays null until that first call.
     */
    public Set<String> checkedIds;

    public OnTreeNodeCheckedChangeListener checkedChangeListener;

    /**
     * Keyword handed to SpanStringUtil.highlightKeyword by highlightText; it only affects rows
     * bound with type 1.
     */
    public String searchKeyword;

    /**
     * Receives the adapter position and the node when a root row whose isExpanded() is false is
     * tapped; while it is null, such taps do nothing.
     */
    public Action2<Integer, Node> itemClickAction;

    public MoveSelectDeviceAdapter(Context context, int expandLevel, int checkMode) {
        super(context, expandLevel, checkMode);
    }

    @Override
    public void bindNode(Node node, RecyclerView.ViewHolder holder, int position, int type) {
        // Holders not created by this adapter's onCreateViewHolder are left untouched.
        if (!(holder instanceof ViewHolder vh)) {
            return;
        }
        if (type == 1) {
            vh.deviceName.setText(highlightText(node.getName()));
        } else {
            vh.deviceName.setText(node.getName());
        }
        bindNodeViews(vh, node);
        vh.swipeMenu.setSwipeEnable(false);
        // The checkbox first updates the node through the base class's applyCheckSelection, using
        // the node's current state, and then reports the state that results to the listener.
        vh.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @IgnoreClick
            public void onClick(View v) {
                applyCheckSelection(node, node.getCheckState(), 0);
                if (null != checkedChangeListener) {
                    checkedChangeListener.onNodeCheckedChanged(node, position, node.getCheckState());
                }
            }
        });
        // Only root rows whose isExpanded() is false get a row-click action. Every other row
        // clears its listener, so a recycled view does not keep the handler of the row it showed
        // before.
        if (node.getParent() == null && !node.isExpanded()) {
            vh.clickItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickAction) {
                        itemClickAction.call(position, node);
                    }
                }
            });
        } else {
            vh.clickItem.setOnClickListener(null);
        }
        // The id set decides the check state on every bind, so any state set on the node elsewhere
        // is overridden here: 1 if the id is listed, otherwise 0.
        if (checkedIds.contains(node.getId())) {
            node.setCheckState(1);
        } else {
            node.setCheckState(0);
        }
        vh.checkBox.setCheckBoxStatus(node.getCheckState());
    }

    /**
     * Nodes whose entity is not a DevBean keep whatever icons and checkbox visibility the recycled
     * view last had.
     */
    public final void bindNodeViews(MoveSelectDeviceAdapter.ViewHolder vh, Node node) {
        if (node.isExpanded()) {
            if (node.getEntity() instanceof DevBean) {
                DevBean devBean = (DevBean) node.getEntity();
                if (devBean == null) {
                    return;
                }
                vh.expandIcon.setVisibility(View.GONE);
                vh.deviceIcon.setVisibility(View.VISIBLE);
                // A node under a parent that is neither external nor isExpanded() gets an
                // INVISIBLE checkbox, which still holds its space, so the names stay aligned.
                if (node.getParent() != null
                        && !node.getParent().isExternal() && !node.getParent().isExpanded()) {
                    vh.checkBox.setVisibility(View.INVISIBLE);
                } else {
                    vh.checkBox.setVisibility(View.VISIBLE);
                }
                // Device status 1 picks the first icon and any other value picks the second; the
                // same rule applies in the other branch.
                if (devBean.getDeviceStatus() == 1) {
                    vh.deviceIcon.setImageResource(R.drawable.ic_icon_32px_device_organize_sdc_n_1);
                } else {
                    vh.deviceIcon.setImageResource(R.drawable.ic_icon_32px_device_organize_sdc_n);
                }
            }
        } else {
            if (node.getEntity() instanceof DevBean) {
                DevBean devBean = (DevBean) node.getEntity();
                if (devBean == null) {
                    return;
                }
                vh.checkBox.setVisibility(View.VISIBLE);
                // A device with zero channels hides the expand arrow but keeps its space.
                // Otherwise the arrow shows the open or closed image according to isOpened().
                if (devBean.getChannelTotal() == 0) {
                    vh.expandIcon.setVisibility(View.INVISIBLE);
                } else {
                    vh.expandIcon.setVisibility(View.VISIBLE);
                    vh.expandIcon.setImageResource(node.isOpened()
                            ? R.drawable.ic_icon_16px_icon_open_normal
                            : R.drawable.ic_icon_16px_icon_close_normal);
                }
                vh.deviceIcon.setVisibility(View.VISIBLE);
                if (devBean.getDeviceStatus() == 1) {
                    vh.deviceIcon.setImageResource(R.drawable.ic_icon_32px_device_icon_nvr_ivs_n);
                } else {
                    vh.deviceIcon.setImageResource(R.drawable.ic_organize_nvr_offline);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_tree, parent, false);
        return new MoveSelectDeviceAdapter.ViewHolder(itemView);
    }

    @Override
    public void resetNodes(List<Node> nodes) {
        super.resetNodes(nodes);
    }

    /**
     * Padding is a 50 px base plus 50 px per level, so a level-2 row gets 150. An isExpanded()
     * node under a parent that is not isExpanded() instead counts its level minus one and adds the
     * dp_20 size in pixels: at level 2, with dp_20 resolving to D pixels, the padding is 100 + D.
     */
    @Override
    public void applyIndent(RecyclerView.ViewHolder holder, Node node) {
        int offset;
        Node parent = node.getParent();
        if (parent != null && node.isExpanded() && !parent.isExpanded()) {
            int indentWith = App.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20);
            offset = 50 + indentWith + (node.getLevel() - 1) * 50;
        } else {
            offset = 50 + node.getLevel() * 50;
        }
        holder.itemView.setPadding(offset, 0, 0, 0);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final MultiCheckBox checkBox;

        public final TextView deviceName;

        public final ImageView expandIcon;

        public final ImageView deviceIcon;

        public final SwipeMenuLayout swipeMenu;

        public final RelativeLayout clickItem;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb);
            deviceName = itemView.findViewById(R.id.tv_device_name);
            expandIcon = itemView.findViewById(R.id.iv_expand);
            deviceIcon = itemView.findViewById(R.id.iv_device_icon);
            swipeMenu = itemView.findViewById(R.id.swipeMenu);
            clickItem = itemView.findViewById(R.id.rl_click_item);
        }
    }

    public void setCheckedChangeListener(OnTreeNodeCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * The base class applies the ids first. checkedIds then has its contents replaced, and is
     * created on first use, so that bindNode reflects the new ids, and a full refresh redraws
     * every row. A null set throws at addAll.
     */
    @Override
    public void applySelectedIds(Set<String> ids) {
        super.applySelectedIds(ids);
        if (checkedIds != null) {
            checkedIds.clear();
        } else {
            checkedIds = new HashSet<>();
        }
        checkedIds.addAll(ids);
        notifyDataSetChanged();
    }

    /**
     * Counts parentless nodes across all of allNodes, not only the visible ones, and returns 0
     * when no nodes are set.
     */
    public int countRootNodes() {
        if (allNodes == null) {
            return 0;
        }
        int rootCount = 0;
        for (Node node : allNodes) {
            if (node.getParent() == null) {
                rootCount++;
            }
        }
        return rootCount;
    }

    /**
     * Returns the ids of all root nodes that are not external.
     *
     * @return List.
     */
    public List<String> getCheckedDeviceIds() {
        // Unlike getCheckedNodes, this ignores check state: every non-external root is returned,
        // in allNodes order.
        if (allNodes == null || allNodes.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> deviceIds = new ArrayList<>();
        for (Node node : allNodes) {
            if (!isSelectableNode(node)) {
                continue;
            }
            deviceIds.add(node.getId());
        }
        return deviceIds;
    }

    /**
     * Only root nodes whose isChecked() is true are returned, in allNodes order; child nodes are
     * skipped even when they are checked.
     */
    @Override
    public List<Node> getCheckedNodes() {
        if (allNodes == null) {
            return new ArrayList<>();
        }
        List<Node> deviceNodes = new ArrayList<>();
        for (int i = 0; i < allNodes.size(); i++) {
            Node node = allNodes.get(i);
            if (node.getParent() != null) {
                continue;
            }
            if (node.isChecked()) {
                deviceNodes.add(node);
            }
        }
        return deviceNodes;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    /**
     * A node is selectable only when it is a root and not external.
     */
    public final boolean isSelectableNode(Node node) {
        if (node.isExternal()) {
            return false;
        }
        return node.getParent() == null;
    }

    /**
     * The highlighted result is flattened to a String and then parsed by Html.fromHtml, so any
     * markup the helper adds, and any markup already in the name, is rendered as HTML.
     */
    public final Spanned highlightText(String text) {
        text = SpanStringUtil.highlightKeyword(searchKeyword, text).toString();
        return Html.fromHtml(text);
    }

    public void setItemClickAction(Action2<Integer, Node> itemClickAction) {
        this.itemClickAction = itemClickAction;
    }
}
