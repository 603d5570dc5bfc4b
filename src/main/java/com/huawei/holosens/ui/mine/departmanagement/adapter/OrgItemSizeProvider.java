/*
 * Renders the organization-tree row that shows a count and an expand toggle, for items that are
 * OrgItemSizeBean. Its icon follows the owning OrganizationTreeAdapter's swipe state, and tapping
 * the subtitle area forwards to that adapter's organization listener as an expand click.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemSizeBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgMultiEntity;
import com.huawei.holosens.utils.aop.SingleClick;

public class OrgItemSizeProvider extends BaseItemProvider<OrgMultiEntity> {

    public Context context;

    public OrgItemSizeProvider(Context context) {
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, OrgMultiEntity departmentTreeEntity) {
        // Entities of any other class are left as they are.
        if (!(departmentTreeEntity instanceof OrgItemSizeBean)) {
            return;
        }
        OrganizationTreeAdapter organizationTreeAdapter = (OrganizationTreeAdapter) getAdapter();
        // With no adapter attached or with swipe enabled the first icon is shown, otherwise the
        // second.
        if (organizationTreeAdapter == null || organizationTreeAdapter.isSwipeEnable()) {
            baseViewHolder.setImageResource(R.id.iv_expand, R.drawable.ic_icon_16px_list_icon_xiala);
        } else {
            baseViewHolder.setImageResource(R.id.iv_expand, R.drawable.ic_icon_16px_list_icon_shouqi);
        }
        OrgItemSizeBean itemSizeBean = (OrgItemSizeBean) departmentTreeEntity;
        // For a size of 3 the department_count format is filled with 3 and shown; zero or below
        // clears the text and hides it.
        if (itemSizeBean.getSize() > 0) {
            baseViewHolder.setText(R.id.tv_name_size, String.format(context.
                    getString(R.string.department_count), itemSizeBean.getSize()));
            baseViewHolder.setGone(R.id.tv_name_size, false);
        } else {
            baseViewHolder.setText(R.id.tv_name_size, "");
            baseViewHolder.setGone(R.id.tv_name_size, true);
        }
        baseViewHolder.setGone(R.id.tv_switch_department, true);
        baseViewHolder.setVisible(R.id.iv_expand, true);
        View subtitleLayout = baseViewHolder.getView(R.id.rl_org_user_subtitle);
        // A new listener replaces the one from the row's previous item on every bind; if the
        // adapter has no organization listener, taps do nothing.
        subtitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (organizationTreeAdapter.getOrganizationListener() != null) {
                    organizationTreeAdapter.getOrganizationListener().onExpandClick();
                }
            }
        });
    }

    @Override
    public int getItemViewType() {
        // The multi-type adapter hands items of view type 3 to this provider.
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_org_tree_size;
    }


}
