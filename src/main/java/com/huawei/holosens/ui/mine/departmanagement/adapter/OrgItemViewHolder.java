/*
 * Binds one organization row: its name, a coloured active/total member count, and a swipe menu
 * with edit and delete buttons. The constructor wires both buttons and the row body to this
 * holder's onClick. bind stores the position and fills the views, and onClick reports that stored
 * position to the single OnOrgItemListener. Which counts appear, whether swiping works and which
 * buttons show depend on the base class type checks and on AppUtils role checks.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import timber.log.Timber;

public class OrgItemViewHolder extends OrgMultiEntityViewHolder implements View.OnClickListener {
    private final TextView orgNameView;
    private final TextView memberCountView;
    private final SwipeMenuLayout swipeMenu;
    private final TextView btnEdit;
    private final TextView btnDelete;
    /**
     * Position from the last bind, sent back in every callback. It is not updated until the row is
     * bound again.
     */
    private int position;

    public OrgItemViewHolder(@NonNull View itemView, int mode) {
        super(itemView, mode);
        orgNameView = itemView.findViewById(R.id.tv_org_name);
        memberCountView = itemView.findViewById(R.id.tv_org_member_count);
        swipeMenu = itemView.findViewById(R.id.swipeMenu);
        btnEdit = itemView.findViewById(R.id.btn_edit);
        btnDelete = itemView.findViewById(R.id.btn_delete);
        // Handlers are set once here, not in bind, because they only call into this holder, which
        // reads its current position and listener when the tap happens.
        itemView.findViewById(R.id.btn_edit).setOnClickListener(this);
        itemView.findViewById(R.id.btn_delete).setOnClickListener(this);
        itemView.findViewById(R.id.layout_org_item).setOnClickListener(this);
    }

    /**
     * bindData
     *
     * @param bean org data
     * @param position position
     */
    public void bind(OrgItemBean bean, int position) {
        this.position = position;
        updateTexts(bean.getOrgName(), countText(bean), totalText(bean));
        if (swipeMenu != null) {
            // Swiping is on only when isHeaderType() is true. The null check lets a layout without
            // a swipeMenu view still bind.
            swipeMenu.setSwipeEnable(isHeaderType());
        }
        // Edit is hidden when AppUtils.isUserRoleTwo() is true, and delete is shown only when
        // AppUtils.isUserRoleOne() is true. Both checks run again on each bind.
        btnEdit.setVisibility(isEditHidden() ? View.GONE: View.VISIBLE);
        btnDelete.setVisibility(isDeleteHidden() ? View.GONE : View.VISIBLE);
    }

    private boolean isDeleteHidden() {
        return !AppUtils.isUserRoleOne();
    }

    private boolean isEditHidden() {
        return AppUtils.isUserRoleTwo();
    }

    private String countText(OrgItemBean itemBean) {
        // Rows where isItemType() is true count without admins, and all other rows use the full
        // active total. totalText makes the same choice for the total.
        if (isItemType()) {
            return String.valueOf(itemBean.getUserActiveTotalWithoutAdmin());
        }
        return String.valueOf(itemBean.getUserActiveTotal());
    }

    private SpannableString buildCountSpan(int formatRes, String count, String total) {
        String content = App.getContext().getString(formatRes, count, total);
        SpannableString span = new SpannableString(content);
        // Colours the characters from index 1 up to but not including count.length() + 1. With
        // count "12" that is indices 1 and 2, which matches the count only when the format puts it
        // right after exactly one leading character.
        span.setSpan(new ForegroundColorSpan(App.getContext().getColor(R.color.green_1)), 1, count.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    private String totalText(OrgItemBean itemBean) {
        if (isItemType()) {
            return String.valueOf(itemBean.getUserTotalWithoutAdmin());
        }
        return String.valueOf(itemBean.getUserTotal());
    }

    private void updateTexts(String orgName, String count, String total) {
        orgNameView.setText(orgName);
        memberCountView.setText(buildCountSpan(R.string.device_count_str_format, count, total));
        // A zero spec is UNSPECIFIED with size 0, so the measured width is the count text's full
        // natural width before layout. The sum below needs that width.
        memberCountView.measure(0, 0);
        int screenWidth = ScreenUtils.getScreenWidth();
        int paddingLeft = memberCountView.getResources().getDimensionPixelOffset(R.dimen.dp_30);
        int memberIconWidth = memberCountView.getResources().getDimensionPixelOffset(R.dimen.dp_32);
        int margin = memberCountView.getResources().getDimensionPixelOffset(R.dimen.dp_16);
        int memberTextMargin = memberCountView.getResources().getDimensionPixelOffset(R.dimen.dp_8);
        int memberTextWidth = memberCountView.getMeasuredWidth();
        int margin18 = memberCountView.getResources().getDimensionPixelOffset(R.dimen.dp_20);
        // The name gets the screen width left after the fixed offsets and the measured count text.
        // For example, with a 1080 px screen, offsets of 90, 96, 48, 24 and 60 px and a 150 px
        // count text, the cap is 1080 - 90 - 96 - 48 - 24 - (150 + 60) = 612 px.
        orgNameView.setMaxWidth(screenWidth - paddingLeft - memberIconWidth - margin - memberTextMargin - (memberTextWidth + margin18));
    }

    @SuppressLint("NonConstantResourceId")
    @SingleClick
    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.layout_org_item) {
            listener.onItemClick(position);
        } else if (v.getId() == R.id.btn_edit) {
            // The swipe menu closes before the edit or delete callback runs, so the row is back in
            // its resting state whatever the listener does next.
            swipeMenu.smoothClose();
            listener.onEditClick(position);
        } else if (v.getId() == R.id.btn_delete) {
            swipeMenu.smoothClose();
            listener.onDeleteClick(position);
        } else {
            Timber.d("Unexpected case reached");
        }
    }

    /**
     * setListener
     *
     * @param listener listener
     */
    public void setOnOrgItemListener(OnOrgItemListener listener) {
        this.listener = listener;
    }

    private OnOrgItemListener listener;

    /**
     * org item listener
     */
    public interface OnOrgItemListener {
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
         * edit click listener
         *
         * @param position position
         */
        void onEditClick(int position);
    }
}
