package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.utils.aop.IgnoreClick;

/**
 * Select-mode device tap. A disabled toggle ignores the tap. Otherwise the toggle is flipped and
 * copied into the device.
 */
class SubSearchAdapter$4 implements View.OnClickListener {
    public final SubSearchAdapter this$0;
    public final SubSearchAdapter.DeviceVH val$vh;
    public final Device val$device;

    public SubSearchAdapter$4(final SubSearchAdapter this$0, final SubSearchAdapter.DeviceVH val$vh, final Device val$device) {
        this.this$0 = this$0;
        this.val$vh = val$vh;
        this.val$device = val$device;
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {
        if (!this.val$vh.selectToggle.isEnabled()) {
            return;
        }
        // The model reads back the toggle's new checked state, so both always agree after a tap.
        this.val$vh.selectToggle.setChecked(!this.val$vh.selectToggle.isChecked());
        this.val$device.setSelected(this.val$vh.selectToggle.isChecked());
        if (this.this$0.itemClickListener != null) {
            this.this$0.itemClickListener.onItemClick(this.val$device);
        }
    }
}
