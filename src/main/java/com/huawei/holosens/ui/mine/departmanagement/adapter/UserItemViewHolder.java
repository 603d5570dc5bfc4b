/*
 * Binds one person row in the department member list. bind() stores the row position and fills the
 * name. It then lets updateState() and updateRole() set the invitation-status and role labels
 * before deciding whether their shared container is shown. canEdit() and canDelete() compare the
 * signed-in user's role from AppUtils with the row's role to show or hide the swipe-menu edit and
 * delete buttons. Every click goes through onClick(), which forwards the stored position to the
 * OnUserItemListener set by setOnUserItemListener(); with no listener set, clicks do nothing.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import timber.log.Timber;

/**
 * 人员列表item
 */
public class UserItemViewHolder extends OrgMultiEntityViewHolder implements View.OnClickListener {
    /**
     * Row index from the latest bind(); onClick() reports this value, so it follows the holder
     * each time it is reused for another row.
     */
    public int position;
    public OnUserItemListener listener;
    public final TextView tvUserName;
    public final SwipeMenuLayout swipeMenu;
    public final TextView tvUserState;
    public final TextView tvUserRole;
    public final TextView btnUserState;
    public final ImageView ivUserState;
    public final TextView btnEdit;
    public final TextView btnDelete;
    public final LinearLayout llRoleStateContainer;

    public UserItemViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);
        tvUserName = itemView.findViewById(R.id.tv_user_name);
        swipeMenu = itemView.findViewById(R.id.swipeMenu);
        tvUserState = itemView.findViewById(R.id.tv_user_state);
        tvUserRole = itemView.findViewById(R.id.iv_user_role);
        btnUserState = itemView.findViewById(R.id.btn_user_state);
        ivUserState = itemView.findViewById(R.id.iv_user_state);
        btnEdit = itemView.findViewById(R.id.btn_edit);
        btnDelete = itemView.findViewById(R.id.btn_delete);
        llRoleStateContainer = itemView.findViewById(R.id.ll_role_state_container);
    }

    public void bind(UserItemBean userItemBean, int pos, boolean isPending) {
        position = pos;
        tvUserName.setText(userItemBean.getNickname());
        // Swipe is enabled only when isHeaderType() returns true; the null check lets a layout
        // without a swipe menu still bind.
        if (swipeMenu != null) {
            swipeMenu.setSwipeEnable(isHeaderType());
        }

        updateState(userItemBean, isPending);
        updateRole(userItemBean);
        // Must run after updateState() and updateRole(), since it reads the visibility they set;
        // the container hides only when both labels are GONE, for example status 1 together with
        // role 2.
        if (tvUserState.getVisibility() == View.GONE && tvUserRole.getVisibility() == View.GONE) {
            llRoleStateContainer.setVisibility(View.GONE);
        } else {
            llRoleStateContainer.setVisibility(View.VISIBLE);
        }

        // 角色编辑权限
        btnEdit.setVisibility(canEdit(userItemBean) ? View.VISIBLE : View.GONE);
        // 角色删除权限
        btnDelete.setVisibility(canDelete(userItemBean) ? View.VISIBLE : View.GONE);

        // Listeners are set again on each bind; all four lead to onClick(), which tells them apart
        // by view id.
        itemView.findViewById(R.id.layout_user_item).setOnClickListener(this);
        itemView.findViewById(R.id.btn_edit).setOnClickListener(this);
        itemView.findViewById(R.id.btn_delete).setOnClickListener(this);
        itemView.findViewById(R.id.btn_user_state).setOnClickListener(this);
    }

    /**
     * 更新邀请状态的显示
     * 状态按钮的文字颜色和背景根据用户等级和邀请状态进行设置
     */
    public final void updateState(UserItemBean userItemBean, boolean isPending) {
        // Visibility is reset first because a reused holder may still have the label GONE from an
        // earlier status-1 row.
        tvUserState.setVisibility(View.VISIBLE);
        // Status 0 and any status other than 1 or 2 show the same invite_inactive text, but status
        // 0 uses gray and the fallback uses black.
        if (userItemBean.getStatus() == 0) {
            tvUserState.setText(ResUtils.getString(R.string.invite_inactive));
            tvUserState.setTextColor(ResUtils.getColor(R.color.gray_8C8C8C));
            btnUserState.setVisibility(isHeaderType() ? View.VISIBLE : View.GONE);
            ivUserState.setVisibility(View.GONE);
        } else if (userItemBean.getStatus() == 1) {
            // Status 1 shows no label and no state button, only the icon, and the icon only when
            // isHeaderType() is true.
            tvUserState.setVisibility(View.GONE);
            btnUserState.setVisibility(View.GONE);
            ivUserState.setVisibility(isHeaderType() ? View.VISIBLE : View.GONE);
        } else if (userItemBean.getStatus() == 2) {
            tvUserState.setText(ResUtils.getString(R.string.refuse_already));
            tvUserState.setTextColor(ResUtils.getColor(R.color.delete_color));
            btnUserState.setVisibility(isHeaderType() ? View.VISIBLE : View.GONE);
            ivUserState.setVisibility(View.GONE);
        } else {
            tvUserState.setText(ResUtils.getString(R.string.invite_inactive));
            tvUserState.setTextColor(ResUtils.getColor(R.color.black));
            btnUserState.setVisibility(isHeaderType() ? View.VISIBLE : View.GONE);
            ivUserState.setVisibility(View.GONE);
        }
        // 一级用户的邀请被拒绝且非待处理时，状态按钮置灰
        if (!isPending && AppUtils.isRoleOne(userItemBean.getRole()) && (userItemBean.getStatus() == 2)) {
            btnUserState.setTextColor(ResUtils.getColor(R.color.gray_21));
            btnUserState.setBackgroundResource(R.color.white_74);
        } else {
            btnUserState.setTextColor(ResUtils.getColor(R.color.num_of_video_spot));
            btnUserState.setBackgroundResource(R.drawable.selector_btn_batch_open);
        }
    }

    public final void updateRole(UserItemBean userItemBean) {
        // Only roles 1 and 3 get a label; role 2 and any other value hide it, which lets bind()
        // hide the whole container.
        if (userItemBean.getRole() == 1) {
            tvUserRole.setText(ResUtils.getString(R.string.company_manager));
            tvUserRole.setVisibility(View.VISIBLE);
        } else if (userItemBean.getRole() == 2) {
            tvUserRole.setVisibility(View.GONE);
        } else if (userItemBean.getRole() == 3) {
            tvUserRole.setText(ResUtils.getString(R.string.department_manager));
            tvUserRole.setVisibility(View.VISIBLE);
        } else {
            tvUserRole.setVisibility(View.GONE);
        }
    }

    public final boolean canEdit(UserItemBean userItemBean) {
        int userRole = userItemBean.getRole();
        int mineRole = AppUtils.getUserRole();
        // Decided by the signed-in role first. Role 2 may edit no one, and role 3 may edit anyone
        // except role-1 targets (mine 3, target 1 gives false). Any other role may edit all rows.
        if (mineRole == 2) {
            return false;
        } else if (mineRole == 3) {
            return userRole != 1;
        } else {
            return true;
        }
    }

    public final boolean canDelete(UserItemBean userItemBean) {
        boolean isDelete = true;
        // A user can never delete their own entry, whatever the roles.
        if (AppUtils.getUserId().equals(userItemBean.getUserId())) {
            return false;
        }

        int userRole = userItemBean.getRole();
        // Otherwise role two deletes no one, role three deletes only targets passing isRoleTwo,
        // and any other signed-in role keeps the default true.
        if (AppUtils.isUserRoleTwo()) {
            isDelete = false;
        } else if (AppUtils.isUserRoleThree()) {
            isDelete = AppUtils.isRoleTwo(userRole);
        }
        return isDelete;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        if (view.getId() == R.id.layout_user_item) {
            listener.onItemClick(position);
        } else if (view.getId() == R.id.btn_edit) {
            swipeMenu.smoothClose();
            listener.onEditClick(position);
        } else if (view.getId() == R.id.btn_delete) {
            swipeMenu.smoothClose();
            listener.onDeleteClick(position);
        } else if (view.getId() == R.id.btn_user_state) {
            listener.onStateClick(position);
        } else {
            Timber.d("Unexpected case reached");
        }
    }

    /**
     * May be called before or after bind(); onClick() reads the field at click time.
     */
    public void setOnUserItemListener(OnUserItemListener listener) {
        this.listener = listener;
    }

    /**
     * 员工列表item的回调接口
     */
    public interface OnUserItemListener {
        /**
         * 点击员工item
         *
         * @param position 位置
         */
        void onItemClick(int position);

        /**
         * 点击员工item的状态按钮
         *
         * @param position 位置
         */
        void onStateClick(int position);

        /**
         * 删除按钮点击事件
         *
         * @param position 位置
         */
        void onDeleteClick(int position);

        /**
         * 编辑按钮点击事件
         *
         * @param position 位置
         */
        void onEditClick(int position);
    }
}
