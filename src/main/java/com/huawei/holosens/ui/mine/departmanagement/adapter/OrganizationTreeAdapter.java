/*
 * A multi-type list adapter for the organization tree: four item providers render the rows, chosen
 * by each entity's own item type. It holds the state that the providers and click listeners read,
 * which is the layout mode, the single OnOrganizationListener, and flags for multi-select, swipe
 * and more users. The screen sets the listener, and row clicks come back through it as data
 * positions with the header rows already subtracted.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgMultiEntity;
import com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean;

import java.util.List;

public class OrganizationTreeAdapter extends BaseProviderMultiAdapter<OrgMultiEntity> {

    /**
     * OrgProvider enables swiping on org rows only when this is 0.
     */
    public int                    layoutMode;
    /**
     * May be null; the org row listeners then ignore clicks.
     */
    public OnOrganizationListener organizationListener;
    public boolean                multiSelectEnabled;
    /**
     * On by default; OrgProvider sets swiping from layoutMode and not from this flag.
     */
    public boolean                swipeEnable = true;
    public boolean                hasMoreUsers;

    public OrganizationTreeAdapter(Context context, int layoutMode) {
        this.layoutMode = layoutMode;
        // Each provider serves the rows whose item type matches its own; OrgProvider serves type
        // 1.
        addItemProvider(new OrgProvider());
        addItemProvider(new UserProvider());
        addItemProvider(new OrgItemSizeProvider(context));
        addItemProvider(new UserItemSizeProvider(context));
    }

    @Override
    public int getItemType(List<? extends OrgMultiEntity> data, int position) {
        // The row type comes straight from the entity, so each entity's type must match a
        // registered provider.
        return data.get(position).getItemType();
    }

    public boolean hasMoreUsers() {
        return hasMoreUsers;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public OnOrganizationListener getOrganizationListener() {
        return organizationListener;
    }

    public boolean isMultiSelectEnabled() {
        return multiSelectEnabled;
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public void updateHasMoreUsers(RoleUsersBean roleUsersBean) {
        int total = roleUsersBean.getAdminNum();
        // The role-users answer carries the admin limit and the current admin count: another admin
        // may be added while the count is below the limit. For example, 2 of 3 gives true.
        this.hasMoreUsers = roleUsersBean.getCurrentNum() < total;
    }

    public interface OnOrganizationListener {
        void onItemClick(final int position);

        void onExpandClick(final int position);

        void onItemCheckChanged(int position, boolean check);

        void onAddClick(final int position);

        void onEditClick(final int position);

        void onDeleteClick(final int position);

        void onRefresh();

        /**
         * An overload with no position, unlike the position-based onExpandClick above.
         */
        void onExpandClick();

        void onSwitchDepartment();

        void onUserClick(int position);

        void onUserCheck(int position, boolean check);

        void onUserEdit(int position);

        void onUserDelete(int position);

        void onUserStateClick(int position);
    }

    /**
     * Replaces any earlier listener; rows read it on each click, so a change takes effect at once.
     */
    public void setOnOrganizationListener(OnOrganizationListener onOrganizationListener) {
        this.organizationListener = onOrganizationListener;
    }
}
