/*
 * Lists the users assigned to a device as swipeable rows. updateUsers() copies a new list into the
 * adapter's own list and redraws all rows, and onBindViewHolder() fills each row and wires its
 * swipe button to OnItemClickListener.onEdit(). One bubble popup is built once in the constructor
 * and shared by all rows. A long press points the popup's click at that row's user and shows it
 * below or above the row; tapping it calls onCancelAssign() and then dismisses it.
 * setOnEditClickListener() must be called before any of these clicks, since both handlers call the
 * listener without a null check.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 员工分配管理适配器
 */
public class UserManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public List<DevInfoBean.DevInfoUser> users;
    public OnItemClickListener editClickListener;
    public TextView cancelShareText;
    public BubblePopupWindow popupWindow;
    public BubbleLinearLayout bubbleLayout;

    public UserManagementAdapter(Context context) {
        this.context = context;
        initBubblePopup();
    }

    /**
     * 初始化气泡按钮
     */
    public final void initBubblePopup() {
        // Inflated with no parent because it becomes the popup's content rather than part of a
        // list row.
        View content = LayoutInflater.from(context).inflate(R.layout.bubble_cancel_share, null);
        cancelShareText = content.findViewById(R.id.tv_cancel_share);
        cancelShareText.setText(R.string.cancel_assign);
        bubbleLayout = content.findViewById(R.id.bubble_cancel_share_layout);
        // The same 50dp value is used as popupHeight when the long press chooses the arrow
        // direction.
        bubbleLayout.setMinimumHeight(ScreenUtils.dip2px(50.0F));
        popupWindow = new BubblePopupWindow(content, bubbleLayout);
        // Touching outside dismisses the popup, clipping is off so it may extend past the screen
        // edges, and it does not take input focus.
        popupWindow.setCancelOnTouchOutside(true);
        popupWindow.setClippingEnabled(false);
        popupWindow.setFocusable(false);
    }

    @Override
    public int getItemCount() {
        // A list never set through updateUsers() counts as empty.
        return users == null ? 0 : users.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_management, parent, false);
        return new VH(view);
    }

    /**
     * 设置气泡按钮的点击事件
     *
     * @param user 用户实体
     */
    public void showCancelPopup(DevInfoBean.DevInfoUser user) {
        // Replaces the previous click listener on the shared popup, so only the most recently
        // long-pressed user is acted on.
        bubbleLayout.findViewById(R.id.bubble_cancel_share_layout).setOnClickListener(view -> onCancelAssignClick(user, view));
    }

    private void onCancelAssignClick(DevInfoBean.DevInfoUser user, View view) {
        editClickListener.onCancelAssign(user);
        popupWindow.dismiss();
    }

    /**
     * 更新名单
     */
    public void updateUsers(List<DevInfoBean.DevInfoUser> userList) {
        // A null list is ignored and the current rows stay, while an empty list clears them.
        if (userList == null) {
            return;
        }

        if (users == null) {
            users = new ArrayList<>();
        } else {
            // The adapter keeps its own list, so later adds or removes on userList do not reach
            // the rows.
            users.clear();
        }
        users.addAll(userList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Only VH holders are filled; any other holder type is left as it is.
        if (!(holder instanceof VH)) {
            return;
        }

        DevInfoBean.DevInfoUser user = users.get(position);
        VH viewHolder = (VH) holder;
        viewHolder.swipeMenu.setSwipeEnable(true);
        viewHolder.nicknameText.setText(user.getNickname());
        // The swipe button shows the cancel_assign text but calls onEdit(); only the long-press
        // popup leads to onCancelAssign().
        viewHolder.btnEdit.setText(R.string.cancel_assign);
        viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @IgnoreClick
            @Override
            public void onClick(View v) {
                viewHolder.swipeMenu.smoothClose();
                editClickListener.onEdit(user);
            }
        });

        viewHolder.llItemElement.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showCancelPopup(user);
                int[] position = new int[2];
                // getLocationOnScreen fills x then y, so index 1 is the row's top edge on screen.
                holder.itemView.getLocationOnScreen(position);
                int screenHeight = ScreenUtils.getScreenHeight();
                // Space left below the pressed view. For example, a 2000px screen with the row top
                // at 1900 and an 80px view leaves 20px, which is less than 50dp at any density of
                // 1 or more, so the arrow points Down.
                int availableHeight = screenHeight - position[1] - view.getHeight();
                int popupHeight = ScreenUtils.dip2px(50.0F);

                //下方有足够空间显示气泡，则箭头朝上，在view的下方显示
                BubbleStyle.ArrowDirection direction = availableHeight >= popupHeight ? BubbleStyle.ArrowDirection.Up : BubbleStyle.ArrowDirection.Down;

                popupWindow.showArrowTo(holder.itemView, direction);
                return true;
            }
        });
    }

    public void setOnEditClickListener(OnItemClickListener listener) {
        this.editClickListener = listener;
    }

    /**
     * 点击回调接口
     */
    public interface OnItemClickListener {
        /**
         * 单击按钮回调
         *
         * @param user 用户实体
         */
        void onEdit(DevInfoBean.DevInfoUser user);

        /**
         * 取消分配回调
         *
         * @param user 用户实体
         */
        void onCancelAssign(DevInfoBean.DevInfoUser user);
    }

    /**
     * ViewHolder类
     */
    public static class VH extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder and reused across binds.
         */
        public TextView nicknameText;
        public TextView btnEdit;
        public LinearLayout llItemElement;
        public SwipeMenuLayout swipeMenu;

        public VH(@NonNull View itemView) {
            super(itemView);
            nicknameText = itemView.findViewById(R.id.tv_user_name);
            btnEdit = itemView.findViewById(R.id.btn_edit);
            llItemElement = itemView.findViewById(R.id.ll_item_element);
            swipeMenu = itemView.findViewById(R.id.swipeMenu);
        }
    }
}
