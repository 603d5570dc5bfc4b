/*
 * Renders a single header row showing how many devices are selected, with its reset control
 * enabled only when that count is non-zero.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

public class SelectDeviceTitleAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * 构造函数.
     *
     * @param layoutResId layoutResId
     */
    public SelectDeviceTitleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 4, apart from the 0 to 2 used by the device tree rows.
        return 4;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, Integer integer) {
        baseViewHolder.setText(R.id.tv_device_count, getContext().getString(R.string.selected_device_count,
                integer));
        // A count of 0 disables the reset view, while a count of 3, for example, enables it.
        baseViewHolder.setEnabled(R.id.tv_reset_device, integer != 0);
    }
}
