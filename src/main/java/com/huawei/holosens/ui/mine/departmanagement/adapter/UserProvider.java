/*
 * Renders a user row of the organization tree and turns taps on it into callbacks on the owning
 * adapter's listener. On each bind, convert fills in the name, status, role badge and checkbox. It
 * decides from the signed-in user's role whether the edit and delete buttons show, then attaches
 * fresh click listeners. Adapter layout mode 0 enables swiping and the status button, and
 * multi-select mode shows the checkbox and makes row taps toggle it. Each callback receives the
 * item's data index: its layout position minus the adapter's header count.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgMultiEntity;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.utils.AppUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * 树状列表用户provider
 */
public class UserProvider extends BaseItemProvider<OrgMultiEntity> {
    @Override
    public int getItemViewType() {
        // The multi-type adapter sends items whose view type is 2 to this provider.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_organization_tree_user;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, OrgMultiEntity data) {
        // Binding needs the tree adapter's mode and listener, so with any other adapter the row is
        // left exactly as it was.
        if (!(getAdapter() instanceof OrganizationTreeAdapter)) return;
        OrganizationTreeAdapter adapter = (OrganizationTreeAdapter) getAdapter();
        if (getAdapter() == null) {
            return;
        }
        // Only user items are drawn here; for any other entity the recycled row keeps its previous
        // content.
        if (!(data instanceof UserItemBean)) {
            return;
        }
        UserItemBean userItemBean = (UserItemBean) data;
        //用户名
        holder.setText(R.id.tv_user_name, userItemBean.getNickname());
        SwipeMenuLayout swipeMenuLayout = holder.findView(R.id.swipeMenu);
        if (swipeMenuLayout != null) {
            // Outside layout mode 0 the row cannot be swiped, so the edit and delete menu cannot
            // be revealed.
            swipeMenuLayout.setSwipeEnable(adapter.getLayoutMode() == 0);
        }
        // 用户状态
        bindState(holder, userItemBean, adapter);
        // 角色
        bindRole(holder, userItemBean);
        // 勾选状态
        ((CheckBox) holder.getView(R.id.check)).setChecked(userItemBean.isChecked());
        // The checkbox stays in the layout but is removed from view unless multi-select is on; its
        // checked state is still refreshed so that it is correct when shown.
        holder.setGone(R.id.check, !adapter.isMultiSelectEnabled());
        // 编辑，根据角色隐藏
        holder.setGone(R.id.btn_edit, !canEdit(userItemBean));
        // 删除，根据角色隐藏
        holder.setGone(R.id.btn_delete, !canDelete(userItemBean));
        // Listeners are replaced on every bind so that a recycled holder acts on the bean it now
        // shows, not the one it showed before.
        bindClickListeners(holder, userItemBean, adapter, swipeMenuLayout);
    }

    /**
     * Checks run in order: the user's own row is never deletable, common users can delete nothing,
     * department managers only roles that canManageRole allows, and everyone else any row.
     */
    public final boolean canDelete(UserItemBean bean) {
        // 自己不可删除
        if (AppUtils.getUserId().equals(bean.getUserId())) return false;
        int role = bean.getRole();
        if (AppUtils.isCommonUser()) return false;
        if (AppUtils.isDepartmentManager()) {
            return AppUtils.canManageRole(role);
        }
        return true;
    }

    /**
     * Unlike canDelete, this does not exclude the signed-in user's own row. Role mode 2 edits
     * nothing; for example, mode 3 looking at a role-1 row gets false, and at a role-3 row gets
     * true.
     */
    public final boolean canEdit(UserItemBean bean) {
        int role = bean.getRole();
        int mode = AppUtils.getUserRole();
        if (mode == 2) return false;
        // 部门管理员不可编辑企业管理员
        if (mode == 3) return role != 1;
        return true;
    }

    public final void bindState(BaseViewHolder holder, UserItemBean userItemBean, OrganizationTreeAdapter adapter) {
        // Status 0 and any unknown status both read as invite_inactive; only the text colour
        // differs, gray for 0 and black otherwise.
        if (userItemBean.getStatus() == 0) {
            // setVisible hides the button as INVISIBLE, keeping its space, while setGone removes
            // it from the layout.
            holder.setText(R.id.tv_user_state, getContext().getString(R.string.invite_inactive))
                    .setTextColorRes(R.id.tv_user_state, R.color.gray_8C8C8C)
                    .setVisible(R.id.btn_user_state, adapter.getLayoutMode() == 0)
                    .setGone(R.id.iv_user_state, true);
            holder.setImageResource(R.id.iv_head, R.mipmap.icon_head);
        } else {
            if (userItemBean.getStatus() == 1) {
                holder.setImageResource(R.id.iv_head, R.mipmap.icon_head);
                holder.setText(R.id.tv_user_state, getContext().getString(R.string.joined))
                        .setTextColorRes(R.id.tv_user_state, R.color.num_of_video_spot)
                        .setGone(R.id.btn_user_state, true)
                        .setGone(R.id.iv_user_state, adapter.getLayoutMode() != 0);
            } else if (userItemBean.getStatus() == 2) {
                holder.setImageResource(R.id.iv_head, R.mipmap.icon_head);
                holder.setText(R.id.tv_user_state, getContext().getString(R.string.refuse_already))
                        .setTextColorRes(R.id.tv_user_state, R.color.delete_color)
                        .setVisible(R.id.btn_user_state, adapter.getLayoutMode() == 0)
                        .setGone(R.id.iv_user_state, true);
            } else {
                //其他状态
                holder.setImageResource(R.id.iv_head, R.mipmap.icon_head);
                holder.setText(R.id.tv_user_state, getContext().getString(R.string.invite_inactive))
                        .setTextColorRes(R.id.tv_user_state, R.color.black)
                        .setVisible(R.id.btn_user_state, adapter.getLayoutMode() == 0)
                        .setGone(R.id.iv_user_state, true);
            }
        }

        // This styling runs for every status, even when the button is hidden. Example: with no
        // more users to load, a role-1 user with status 2 gets the gray, disabled-looking style;
        // with status 1 it gets the normal selector.
        if (!adapter.hasMoreUsers() && userItemBean.getRole() == 1
                && userItemBean.getStatus() == 2) {
            holder.setTextColorRes(R.id.btn_user_state, R.color.gray_21)
                    .setBackgroundResource(R.id.btn_user_state, R.color.white_74);
        } else {
            holder.setTextColorRes(R.id.btn_user_state, R.color.num_of_video_spot)
                    .setBackgroundResource(R.id.btn_user_state, R.drawable.selector_btn_batch_open);
        }
    }

    public final void bindRole(BaseViewHolder holder, UserItemBean userItemBean) {
        // Only roles 1 and 3 get a visible badge; role 2 and any other value hide it.
        if (userItemBean.getRole() == 1) {
            holder.setText(R.id.iv_user_role, getContext().getString(R.string.company_manager));
            holder.setVisible(R.id.iv_user_role, true);
        } else if (userItemBean.getRole() == 2) {
            holder.setGone(R.id.iv_user_role, true);
        } else if (userItemBean.getRole() == 3) {
            holder.setText(R.id.iv_user_role, getContext().getString(R.string.department_manager));
            holder.setVisible(R.id.iv_user_role, true);
        } else {
            holder.setGone(R.id.iv_user_role, true);
        }
    }

    public final void bindClickListeners(final BaseViewHolder holder, final UserItemBean bean,
                                    final OrganizationTreeAdapter adapter, final SwipeMenuLayout layout) {
        // CheckBox 点击：切换选中状态
        holder.getView(R.id.check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCheck(holder, bean, adapter);
            }
        });

        // 内容区域点击
        holder.getView(R.id.layout_user_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(holder, bean, adapter);
            }
        });

        // 编辑按钮
        holder.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClick(holder, adapter, layout);
            }
        });

        // 删除按钮
        holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick(holder, adapter, layout);
            }
        });

        // 状态按钮
        holder.getView(R.id.btn_user_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStateClick(holder, adapter);
            }
        });
    }

    public final void toggleCheck(BaseViewHolder holder, UserItemBean bean, OrganizationTreeAdapter adapter) {
        // Outside multi-select a tap on the checkbox does nothing here.
        if (adapter.isMultiSelectEnabled()) {
            bean.setChecked(!bean.isChecked());
            // The row is redrawn before the listener check, so the checkbox updates even when no
            // listener is set.
            adapter.notifyItemChanged(holder.getLayoutPosition());
            if (adapter.getOrganizationListener() == null) return;
            // Headers shift layout positions; for example, with one header a row at layout
            // position 5 is data index 4.
            int dataPos = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
            adapter.getOrganizationListener().onUserCheck(dataPos, bean.isChecked());
        }
    }

    public final void onItemClick(BaseViewHolder holder, UserItemBean bean, OrganizationTreeAdapter adapter) {
        // In multi-select a row tap toggles the check just as toggleCheck does, so onUserClick
        // fires only in normal mode.
        if (adapter.isMultiSelectEnabled()) {
            bean.setChecked(!bean.isChecked());
            adapter.notifyItemChanged(holder.getLayoutPosition());
            if (adapter.getOrganizationListener() == null) return;
            int dataPos = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
            adapter.getOrganizationListener().onUserCheck(dataPos, bean.isChecked());
        } else {
            if (adapter.getOrganizationListener() == null) return;
            adapter.getOrganizationListener().onUserClick(holder.getLayoutPosition() - adapter.getHeaderLayoutCount());
        }
    }

    public final void onEditClick(BaseViewHolder holder, OrganizationTreeAdapter adapter, SwipeMenuLayout layout) {
        // The swipe menu is closed before the callback so the row does not stay open after the
        // action.
        layout.smoothClose();
        if (adapter.getOrganizationListener() == null) return;
        adapter.getOrganizationListener().onUserEdit(holder.getLayoutPosition() - adapter.getHeaderLayoutCount());
    }

    public final void onDeleteClick(BaseViewHolder holder, OrganizationTreeAdapter adapter, SwipeMenuLayout layout) {
        // The same order as the edit action: close the menu, then report the data index.
        layout.smoothClose();
        if (adapter.getOrganizationListener() == null) return;
        adapter.getOrganizationListener().onUserDelete(holder.getLayoutPosition() - adapter.getHeaderLayoutCount());
    }

    public final void onStateClick(BaseViewHolder holder, OrganizationTreeAdapter adapter) {
        // There is no swipe menu to close here, because the status button sits on the row itself.
        if (adapter.getOrganizationListener() == null) return;
        adapter.getOrganizationListener().onUserStateClick(holder.getLayoutPosition() - adapter.getHeaderLayoutCount());
    }
}
