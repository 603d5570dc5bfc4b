/*
 * List adapter for the smart-function search tree that marks a preselected node and changes item
 * decoration by search type. The activity passes a path through setPreselectedPath, prepareNodes
 * checks the first selectable node whose display path matches it, and bindNode highlights checked
 * nodes. Type-three searches instead show right-enter end views and expand icons only on
 * organization rows.
 */
package com.huawei.holosens.ui.mine.intelligent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

public class EnterpriseSmartFuncSearchAdapter extends EnterpriseSearchAdapter {
    public final int type;

    public String keyword;

    public EnterpriseSmartFuncSearchAdapter(Context context, @Application.Type int searchType) {
        super(context, -1, new SearchType("ORG", true, true));
        this.type = searchType;

        // Type-three searches use the right-enter icon as the end view and turn options off.
        if (Application.isTypeThree(searchType)) {
            itemRes.setEndViews(0, R.id.iv_right_enter, R.id.iv_right_enter, 0);
            setOptionEnabled(false);
        }
    }

    @Override
    public void bindNode(Node node, RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of other kinds get no binding at all, not even the base one.
        if (!(viewHolder instanceof EnterpriseSearchBaseAdapter.SearchViewHolder)) {
            return;
        }

        super.bindNode(node, viewHolder, position);

        // Type-three rows show the expand icon only on organization holders; other modes highlight
        // a row using the same non-external, expanded and checked test that the activity uses for
        // taps.
        if (Application.isTypeThree(type)) {
            // 仅组织项显示展开图标
            if (viewHolder instanceof EnterpriseSearchBaseAdapter.OrgVH) {
                ((EnterpriseSearchBaseAdapter.OrgVH) viewHolder).expandIcon.setVisibility(View.VISIBLE);
            } else {
                ((EnterpriseSearchBaseAdapter.SearchViewHolder) viewHolder).expandIcon.setVisibility(View.GONE);
            }
        } else {
            // 选中项高亮显示
            final boolean selected = !node.isExternal() && node.isExpanded() && node.isChecked();
            ((EnterpriseSearchBaseAdapter.SearchViewHolder) viewHolder).setItemBackground(selected ? R.color.blue_8 : R.color.white);
            ((EnterpriseSearchBaseAdapter.SearchViewHolder) viewHolder).selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    public void setPreselectedPath(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 将第一个路径与关键字一致的节点设为选中
     *
     * @param filteredNodes 过滤后的节点
     */
    @Override
    public void prepareNodes(List<Node> filteredNodes) {
        // Nothing is preselected when there is no keyword or no nodes.
        if (TextUtils.isEmpty(keyword) || ArrayUtil.isEmpty(filteredNodes)) {
            return;
        }

        for (Node child : filteredNodes) {
            if (child.isExternal() || !child.isExpanded()) {
                continue;
            }
            // Only the first match is checked: if two nodes share the keyword's display path, only
            // the earlier one is set.
            if (TextUtils.equals(keyword, child.getDisplayPath())) {
                child.setCheckState(1);
                break;
            }
        }
    }
}
