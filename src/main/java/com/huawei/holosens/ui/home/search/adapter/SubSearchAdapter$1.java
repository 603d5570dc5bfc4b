package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Channel;

/**
 * Normal-mode channel tap. The listener takes priority over starting live view directly.
 */
class SubSearchAdapter$1 implements View.OnClickListener {
    public final SubSearchAdapter this$0;
    public final Channel val$channel;

    public SubSearchAdapter$1(final SubSearchAdapter this$0, final Channel val$channel) {
        this.this$0 = this$0;
        this.val$channel = val$channel;
    }

    @Override
    public void onClick(final View view) {
        // With no listener set, the tap starts live view itself.
        if (this.this$0.itemClickListener != null) {
            this.this$0.itemClickListener.onItemClick(this.val$channel);
        } else {
            this.this$0.startChannelLive(this.val$channel);
        }
    }
}
