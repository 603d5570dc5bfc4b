/*
 * Feeds a RecyclerView with a flat, mixed list of organization rows, user rows and a size summary
 * row for each kind. It creates a holder by view type and binds it by the entity's runtime class.
 * Every holder callback is forwarded to one OnOrganizationListener, so a single listener receives
 * item, edit, delete, state, subtitle and expand taps. The rows share three pieces of state: mode
 * goes to every new holder, isExpanded goes to organization summary rows, and roleFlag, read
 * through isRoleSwitchOn, goes to user rows.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemSizeBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgMultiEntity;
import com.huawei.holosens.ui.mine.departmanagement.data.RoleUsersBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemSizeBean;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

import timber.log.Timber;

public class OrgMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int mode;
    private List<OrgMultiEntity> entities;
    // check switch state
    private int roleFlag;
    // size item expanded
    private boolean isExpanded;

    public OrgMemberAdapter(int mode) {
        this.mode = mode;
        // Rows start expanded. setExpanded does not notify, so the summary icon changes only when
        // that row is bound again.
        this.isExpanded = true;
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (ArrayUtil.isCollectionEmpty(entities)) {
            // Returns -1 when there is no list. onCreateViewHolder treats any unknown type, -1
            // included, as a user summary row.
            return -1;
        }
        return entities.get(position).getItemType();
    }

    /**
     * 获得数据项
     *
     * @param position position
     * @return OrgMultiEntity
     */
    public OrgMultiEntity getItem(int position) {
        // Returns null when the list is null or empty. An out-of-range position on a non-empty
        // list still throws.
        if (ArrayUtil.isCollectionEmpty(entities)) {
            return null;
        }
        return entities.get(position);
    }

    /**
     * is isExpanded
     *
     * @return isExpanded
     */
    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * set isExpanded
     * @param expanded isExpanded
     */
    public void setExpanded(boolean expanded) {
        this.isExpanded = expanded;
    }

    /**
     * 判断角色开关状态
     *
     * @return true-开 false-关
     */
    public boolean isRoleSwitchOn() {
        // Only a flag of 1 counts as on. The starting value 0 and the value -1 both read as off.
        return roleFlag == 1;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateRoleFlag(RoleUsersBean roleUsersBean) {
        int adminNum = roleUsersBean.getAdminNum();
        // For example, adminNum 5 with currentNum 3 sets the flag to 1, and currentNum 5 or more
        // sets -1. The full refresh rebinds every user row so each one gets the new switch state.
        if (roleUsersBean.getCurrentNum() < adminNum) {
            roleFlag = 1;
        } else {
            roleFlag = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the runtime class, but the holder was chosen by view type. Each bean's
        // getItemType must therefore return the number that onCreateViewHolder maps to the
        // matching holder, or the casts in the bind helpers throw ClassCastException.
        OrgMultiEntity item = entities.get(position);
        if (item instanceof OrgItemBean) {
            bindOrgItem(item, holder, position);
        } else if (item instanceof UserItemBean) {
            bindUserItem(item, holder, position);
        } else if (item instanceof OrgItemSizeBean) {
            bindOrgSizeItem(item, holder);
        } else if (item instanceof UserItemSizeBean) {
            bindUserSizeItem(item, holder);
        } else {
            Timber.d("Unexpected case reached");
        }
    }

    private void bindOrgItem(OrgMultiEntity item, RecyclerView.ViewHolder holder, int position) {
        OrgItemViewHolder orgItemViewHolder = (OrgItemViewHolder) holder;
        OrgItemBean itemBean = (OrgItemBean) item;
        orgItemViewHolder.bind(itemBean, position);
        // A new listener is attached on each bind. It forwards to the adapter's listener without a
        // null check, so setOnOrganizationListener must be called before any row can be tapped.
        orgItemViewHolder.setOnOrgItemListener(new OrgItemViewHolder.OnOrgItemListener() {
            @Override
            public void onItemClick(int position) {
                listener.onItemClick(position);
            }

            @Override
            public void onDeleteClick(int position) {
                listener.onDeleteClick(position);
            }

            @Override
            public void onEditClick(int position) {
                listener.onEditClick(position);
            }
        });
    }

    private void bindOrgSizeItem(OrgMultiEntity item, RecyclerView.ViewHolder holder) {
        OrgItemSizeViewHolder itemSizeViewHolder = (OrgItemSizeViewHolder) holder;
        OrgItemSizeBean itemBean = (OrgItemSizeBean) item;
        itemSizeViewHolder.bind(itemBean, isExpanded);
        // The adapter only passes the tap on and changes no state here. Any change to the expanded
        // flag has to come from outside through setExpanded.
        itemSizeViewHolder.setOnOrgItemSizeListener(this::dispatchSubtitleClick);
    }
    private void bindUserItem(OrgMultiEntity item, RecyclerView.ViewHolder holder, int position) {
        UserItemViewHolder userItemViewHolder = (UserItemViewHolder) holder;
        UserItemBean userItemBean = (UserItemBean) item;
        // The user row gets the current role switch state, worked out from roleFlag on each bind.
        userItemViewHolder.bind(userItemBean, position, isRoleSwitchOn());
        userItemViewHolder.setOnUserItemListener(new UserItemViewHolder.OnUserItemListener() {
            @Override
            public void onItemClick(int position) {
                listener.onItemClick(position);
            }

            @Override
            public void onDeleteClick(int position) {
                listener.onDeleteClick(position);
            }

            @Override
            public void onEditClick(int position) {
                listener.onEditClick(position);
            }

            @Override
            public void onStateClick(int position) {
                listener.onStateClick(position);
            }
        });
    }

    private void dispatchSubtitleClick() {
        listener.onSubtitleClick();
    }

    private void bindUserSizeItem(OrgMultiEntity item, RecyclerView.ViewHolder holder) {
        UserItemSizeViewHolder userSizeViewHolder = (UserItemSizeViewHolder) holder;
        UserItemSizeBean userSizeBean = (UserItemSizeBean) item;
        userSizeViewHolder.bind(userSizeBean);
        // User summary taps are reported as onToggleExpand, while organization summary taps are
        // reported as onSubtitleClick.
        userSizeViewHolder.setOnUserItemSizeListener(this::dispatchToggleClick);
    }

    private void dispatchToggleClick() {
        listener.onToggleExpand();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // organization item
        if (viewType == 1) {
            View orgView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_organization_tree_org, parent, false);
            return new OrgItemViewHolder(orgView, this.mode);
        }
        // user item
        if (viewType == 2) {
            View userView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_organization_tree_user, parent, false);
            return new UserItemViewHolder(userView, this.mode);
        }
        // organization size item
        if (viewType == 3) {
            View orgSizeView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_org_tree_size, parent, false);
            return new OrgItemSizeViewHolder(orgSizeView, this.mode);
        }
        // Types 1, 2 and 3 map to organization, user and organization summary rows, and every
        // other type gets a user summary row. Both summary kinds inflate the same
        // item_org_tree_size layout.
        View userSizeView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_org_tree_size, parent, false);
        return new UserItemSizeViewHolder(userSizeView, this.mode);
    }

    /**
     * setEntities
     *
     * @param entities entities
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setEntities(List<OrgMultiEntity> entities) {
        // A null list is ignored and the previous rows stay on screen. A non-null list is stored
        // by reference, not copied, so later changes to it show only after another notify.
        if (entities == null) {
            return;
        }
        this.entities = entities;
        notifyDataSetChanged();
    }

    /**
     * set listener
     */
    public void setOnOrganizationListener(OnOrganizationListener listener) {
        this.listener = listener;
    }

    private OnOrganizationListener listener;

    /**
     * organization listener
     */
    public interface OnOrganizationListener {
        /**
         * item click listener
         *
         * @param position position
         */
        void onItemClick(int position);

        /**
         * delete click listener
         *
         * @param position position
         */
        void onDeleteClick(int position);

        /**
         * edit item click listener
         *
         * @param position position
         */
        void onEditClick(int position);

        /**
         * on expand click
         */
        void onToggleExpand();

        /**
         * state click
         *
         * @param position position
         */
        void onStateClick(int position);

        /**
         * on subtitle click
         */
        void onSubtitleClick();
    }
}
