/*
 * Adds keyword handling on top of the enterprise tree search adapter. The mode picks which item
 * view ids fill the item resource slots, and the stored lowercase keyword gates incoming result
 * pages and drives highlighting of org names, device names and serial numbers. Result pages arrive
 * through refreshIfKeywordMatches or refreshMatchedIfEmpty. Each drops pages whose keyword differs
 * from the current one, passes the nodes through prepareNodes, then resets or appends them in the
 * base adapter. setKeyword must be called before results arrive, because a null keyword rejects
 * every page.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;
import java.util.Locale;

public class EnterpriseSearchAdapter extends EnterpriseSearchBaseAdapter {
    public final int mode;
    public String keyword;

    public EnterpriseSearchAdapter(Context context, int mode, SearchType type) {
        super(context, 0, createItemRes(mode), type);
        this.mode = mode;
    }

    /**
     * Mode 0 uses the multi-view and right-enter ids, mode 1 puts the checkbox id in both last
     * slots, and mode 2 uses only right-enter. Any other value gets ItemRes.empty().
     */
    public static ItemRes createItemRes(int mode) {
        if (mode == 0) {
            return new ItemRes(0, R.id.iv_multi_view, R.id.iv_right_enter);
        } else if (mode == 1) {
            return new ItemRes(0, R.id.cb, R.id.cb);
        } else if (mode == 2) {
            return new ItemRes(0, 0, R.id.iv_right_enter);
        }
        return ItemRes.empty();
    }

    @Override
    public boolean isRegistrationMode() {
        return getMode() == 0;
    }

    public boolean refreshIfKeywordMatches(String keyword, List<Node> nodes) {
        // The case-insensitive compare drops a late response for an earlier keyword, and the false
        // return tells the caller nothing was applied.
        if (this.keyword == null || !this.keyword.equalsIgnoreCase(keyword)) {
            return false;
        }
        prepareNodes(nodes);
        // An empty adapter takes the page as a fresh list; otherwise it is added as a further page
        // after the rows already shown.
        if (getItemCount() == 0) {
            super.resetNodes(nodes);
        } else {
            super.appendNodes(nodes);
        }
        return true;
    }

    public void expandChildNodes(int position, List<Node> nodes) {
        // Out-of-range positions are ignored, so a click that arrives after the list changed
        // cannot index past visibleNodes.
        if (!ArrayUtil.isValidIndex(visibleNodes, position)) {
            return;
        }
        Node node = visibleNodes.get(position);
        // External or already-expanded nodes are left alone, so their children are not inserted a
        // second time.
        if (node.isExternal() || node.isExpanded()) {
            return;
        }
        prepareNodes(nodes);
        super.updateNodes(position, nodes, true);
    }

    /**
     * The body is empty, so nodes pass through unchanged unless a subclass overrides this.
     */
    public void prepareNodes(List<Node> nodes) {

    }

    public int getMode() {
        return mode;
    }

    public boolean refreshMatchedIfEmpty(String keyword, List<Node> nodes) {
        if (this.keyword == null || !this.keyword.equalsIgnoreCase(keyword)) {
            return false;
        }
        // Only device or org searches accept a full replacement; other search types return false.
        if (!isDevSearch() && !isOrgSearch()) {
            return false;
        }
        prepareNodes(nodes);
        super.resetNodes(nodes);
        return true;
    }

    public void setKeyword(String keyword) {
        // Null becomes an empty string. Lower-casing with Locale.ROOT keeps the stored keyword
        // independent of the device language.
        this.keyword = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        clearEmptyList();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void bindNode(Node node, RecyclerView.ViewHolder holder, int position) {
        // Other holder types, such as those that bind no node text, get no highlighting or
        // checkbox update.
        if (!(holder instanceof SearchViewHolder)) {
            return;
        }
        super.bindNode(node, holder, position);
        updateCheckBox(node, holder);
        highlightOrgName(node, holder, keyword);
        highlightDevName(node, holder, keyword);
        highlightSerialNumber(node, holder, keyword);
    }

    @Override
    public void onNodesSorted(List<Node> nodes, boolean keepExpansion) {
        // Only org searches auto-expand the matched nodes. When keepExpansion is true the current
        // expansion is kept and no re-expansion happens.
        if (isOrgSearch() && !keepExpansion) {
            expandMatchedNodes(keyword);
        }
    }

    public interface OnItemClickListener extends EnterpriseSearchBaseAdapter.OnItemClickListener {
    }
}
