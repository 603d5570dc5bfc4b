/*
 * Binds the summary row above a group of organizations: an expand or collapse icon, a count line
 * when the group is non-empty, and a tappable subtitle area that raises onSubtitleClick. The
 * owning adapter calls bind on every redraw with its shared expanded flag and sets the listener
 * right after.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemSizeBean;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.aop.SingleClick;

/**
 *
 * org item size hold view
 */
public class OrgItemSizeViewHolder extends OrgMultiEntityViewHolder implements View.OnClickListener {
    private final ImageView expandIcon;
    private final TextView sizeText;
    private final TextView switchDepartmentView;

    public OrgItemSizeViewHolder(@NonNull View itemView, int mode) {
        super(itemView, mode);
        expandIcon = itemView.findViewById(R.id.iv_expand);
        sizeText = itemView.findViewById(R.id.tv_name_size);
        switchDepartmentView = itemView.findViewById(R.id.tv_switch_department);
    }

    /**
     * bindData
     *
     * @param orgItemSizeBean orgItemSizeBean
     * @param isExpanded isExpanded
     */
    public void bind(OrgItemSizeBean orgItemSizeBean, boolean isExpanded) {
        // set expand icon
        if (isExpanded) {
            // The icon depends only on the isExpanded argument, so a change to the adapter's flag
            // shows up at the next bind, not at once.
            expandIcon.setImageResource(R.drawable.ic_icon_16px_list_icon_xiala);
        } else {
            expandIcon.setImageResource(R.drawable.ic_icon_16px_list_icon_shouqi);
        }
        // set name size
        if (orgItemSizeBean.getSize() > 0) {
            // For example, a size of 3 is passed as the only argument to the department_count
            // format. A size of 0 or less clears the text and hides the view instead, so a
            // recycled row never keeps an old count.
            String text = String.format(ResUtils.getString(R.string.department_count), orgItemSizeBean.getSize());
            sizeText.setText(text);
            sizeText.setVisibility(View.VISIBLE);
        } else {
            sizeText.setText("");
            sizeText.setVisibility(View.GONE);
        }
        // These two are set on every bind so a recycled row always ends with the switch view
        // hidden and the icon shown.
        switchDepartmentView.setVisibility(View.GONE);
        expandIcon.setVisibility(View.VISIBLE);
        // Registers this holder on each bind. A later registration replaces the earlier one, so
        // the subtitle area has just one click handler.
        itemView.findViewById(R.id.rl_org_user_subtitle).setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @SingleClick
    @Override
    public void onClick(View v) {
        // Taps that come before setOnOrgItemSizeListener has been called are dropped.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.rl_org_user_subtitle) {
            listener.onSubtitleClick();
        }
    }

    /**
     * setListener
     *
     * @param listener listener
     */
    public void setOnOrgItemSizeListener(OnOrgItemSizeListener listener) {
        this.listener = listener;
    }

    private OnOrgItemSizeListener listener;

    /**
     * org item size listener
     */
    public interface OnOrgItemSizeListener {
        /**
         * on subtitle click
         */
        void onSubtitleClick();
    }
}
