/*
 * Binds a list of ApplicationItem entries to rows inflated from item_application, each row showing
 * the entry's icon and name.
 */
package com.huawei.holosens.ui.application.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

public class IntelligentAppAdapter extends BaseQuickAdapter<ApplicationItem, BaseViewHolder> {
    public IntelligentAppAdapter() {
        super(R.layout.item_application);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, ApplicationItem item) {
        // Only the icon and name are bound here; the item's action is not touched.
        holder.setImageResource(R.id.iv_icon, item.getIconRes())
                .setText(R.id.tv_name, item.getName());
    }
}
