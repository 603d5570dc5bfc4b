/*
 * Placeholder row that switches between a fixed 278 dp height and zero height, so the empty state
 * can be shown or hidden without removing the row.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.utils.ScreenUtils;

public class EmptyViewHolder extends BaseViewHolder {
    private final int emptyHeight = ScreenUtils.dp2px(278.0F);

    public EmptyViewHolder(@NonNull View view) {
        super(view);
    }

    public void setCollapsed(boolean collapsed) {
        // Needs layout params already set on the item view, because they are changed in place and
        // reapplied.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (collapsed) {
            layoutParams.height = 0;
        } else {
            layoutParams.height = emptyHeight;
        }
        itemView.setLayoutParams(layoutParams);
    }
}
