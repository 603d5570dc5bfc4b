/*
 * Extends the enterprise search list so that result nodes can be checked. toggleCheck and
 * updatePickState both work out a target state and pass it to applyCheckState, then refresh the
 * whole list. applyCheckState descends through non-device nodes to the devices, asks the optional
 * Checker for permission, and for each device whose state changes, sets the new state, notifies
 * the listener through dispatchItemClick and updates the device's ancestors.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.ui.home.live.util.Checker;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ArrayUtil;

import timber.log.Timber;

public class SearchViewAdapter extends EnterpriseSearchAdapter {
    /**
     * Optional gate consulted before any state change; when null, every change is allowed.
     */
    public Checker checker;
    public OnItemClickListener itemClickListener;

    public SearchViewAdapter(Context context, int layoutId, SearchType type) {
        super(context, layoutId, type);
    }

    /**
     * True for an expanded node, or for one with at least one expanded child whose state is 0;
     * null or empty children give false.
     */
    public final boolean canBeChecked(Node node) {
        if (node.isExpanded()) {
            return true;
        }

        if (ArrayUtil.isCollectionEmpty(node.getChildren())) {
            return false;
        }

        for (Node child : node.getChildren()) {
            if (child.isExpanded() && child.getCheckState() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * applyCheckState passes the new check state as the second argument.
     */
    public void dispatchItemClick(Node node, int position, boolean fromUser) {
        if (itemClickListener != null) {
            itemClickListener.onNodeClick(node, position, fromUser);
        }
    }

    public void setChecker(Checker checker) {
        this.checker = checker;
    }

    public void applyCheckState(Node node, int state, boolean fromUser) {
        // Non-device nodes are never set themselves; only their device descendants change, and
        // ancestors are refreshed through updateAncestors.
        if (!node.isDevice()) {
            for (Node item : node.getChildren()) {
                applyCheckState(item, state, fromUser);
            }
        } else {
            if (!node.isExpanded() && !node.isCheckable()) {
                // Do not update any node which is not expanded & not checkable
                return;
            }

            // The first argument says whether this is a check (state 1) rather than an uncheck.
            if (checker == null || checker.check(state == 1, true)) {
                // Skipping devices already in the target state means the listener fires only for
                // real changes.
                if (node.getCheckState() != state) {
                    node.setCheckState(state);
                    dispatchItemClick(node, state, fromUser);
                    node.updateAncestors();
                }
            }
        }
    }

    public void toggleCheck(Node node, boolean fromUser) {
        int cur = node.getCheckState();
        // Parsed as (checker vetoes || !canBeChecked) ? (cur == 0 ? 1 : 0) : (cur != 1 ? 1 : 0).
        // The two branches differ only for a state other than 0 or 1: for example, cur 2 becomes 0
        // in the first branch and 1 in the second.
        int newState = (checker != null && !checker.check(true, false) || !canBeChecked(node)) ?
                cur == 0 ? 1 : 0 :
                cur != 1 ? 1 : 0;
        applyCheckState(node, newState, fromUser);
        notifyDataSetChanged();
    }

    @Override
    public void bindNode(Node node, RecyclerView.ViewHolder holder, int position) {
        // Holders of other types are left unbound.
        if (!(holder instanceof SearchViewHolder)) {
            return;
        }
        super.bindNode(node, holder, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Kept here as well because dispatchItemClick needs the onNodeClick method of this
        // subtype.
        super.setOnItemClickListener(listener);
        itemClickListener = listener;
    }

    public interface OnItemClickListener extends EnterpriseSearchBaseAdapter.OnItemClickListener {
        void onNodeClick(Node node, int position, boolean fromUser);
    }

    /**
     * Builds a debug line listing each child's name and whether its state is 1, then rebinds all
     * rows.
     */
    public void updatePickState(Node node, boolean checked, boolean fromUser) {
        applyCheckState(node, checked ? 1 : 0, fromUser);
        StringBuilder str = new StringBuilder();
        for (Node n : node.getChildren()) {
            str.append(n.getName()).append(" checked : ").append(n.getCheckState() == 1);
        }

        Timber.d("pick : %s", str.toString());
        notifyDataSetChanged();
    }
}
