package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Device;

/**
 * Normal-mode device tap. The listener takes priority over starting live view or opening the
 * channel list.
 */
class SubSearchAdapter$3 implements View.OnClickListener {
    public final SubSearchAdapter this$0;
    public final Device val$device;

    public SubSearchAdapter$3(final SubSearchAdapter this$0, final Device val$device) {
        this.this$0 = this$0;
        this.val$device = val$device;
    }

    @Override
    public void onClick(final View view) {
        // With no listener set, startDeviceLive decides between live view and the channel list.
        if (this.this$0.itemClickListener != null) {
            this.this$0.itemClickListener.onItemClick(this.val$device);
        } else {
            this.this$0.startDeviceLive(this.val$device);
        }
    }
}
