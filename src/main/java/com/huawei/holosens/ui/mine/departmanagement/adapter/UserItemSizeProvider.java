/*
 * Draws the member-count row of the organisation tree for OrganizationTreeAdapter. The count text
 * and the switch-department link show only when the count is above zero, and the expand arrow is
 * always hidden. A tap on the link is passed to the adapter's organization listener, if one is
 * set.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgMultiEntity;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemSizeBean;

/**
 * Renders the member count row of the organization tree, with the switch-department link.
 */
public class UserItemSizeProvider extends BaseItemProvider<OrgMultiEntity> {

    /**
     * Used only to read the member_count format string.
     */
    public Context context;

    public UserItemSizeProvider(Context context) {
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, OrgMultiEntity entity) {
        // Rows of any other entity type are left untouched.
        if (!(entity instanceof UserItemSizeBean)) {
            return;
        }
        // This cast works only when the provider is registered on an OrganizationTreeAdapter; a
        // null adapter passes the cast and is checked at click time.
        OrganizationTreeAdapter adapter = (OrganizationTreeAdapter) getAdapter();
        UserItemSizeBean itemSizeBean = (UserItemSizeBean) entity;
        // A size of 0 or less clears and hides the count and hides the link. For example, a size
        // of 12 shows member_count formatted with 12.
        boolean hasMembers = itemSizeBean.getSize() > 0;
        baseViewHolder.setText(R.id.tv_name_size,
                hasMembers ? String.format(context.getString(R.string.member_count), itemSizeBean.getSize()) : "");
        baseViewHolder.setGone(R.id.tv_name_size, !hasMembers);
        baseViewHolder.setGone(R.id.tv_switch_department, !hasMembers);
        baseViewHolder.setGone(R.id.iv_expand, true);
        // The listener is looked up at click time, so one set on the adapter after binding still
        // receives the tap.
        baseViewHolder.getView(R.id.tv_switch_department).setOnClickListener(v -> {
            if (adapter != null && adapter.getOrganizationListener() != null) {
                adapter.getOrganizationListener().onSwitchDepartment();
            }
        });
    }

    @Override
    public int getItemViewType() {
        // Matches UserItemSizeBean's item type.
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_org_tree_size;
    }
}
