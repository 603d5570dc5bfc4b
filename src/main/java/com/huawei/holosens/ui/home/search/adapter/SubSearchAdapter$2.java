package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.aop.IgnoreClick;

/**
 * Select-mode channel tap. Channels locked by the selected group have a disabled toggle and ignore
 * the tap.
 */
class SubSearchAdapter$2 implements View.OnClickListener {
    public final SubSearchAdapter this$0;
    public final SubSearchAdapter.VideoSpotVH val$vh;
    public final Channel val$channel;

    public SubSearchAdapter$2(final SubSearchAdapter this$0, final SubSearchAdapter.VideoSpotVH val$vh, final Channel val$channel) {
        this.this$0 = this$0;
        this.val$vh = val$vh;
        this.val$channel = val$channel;
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {
        if (!this.val$vh.selectToggle.isEnabled()) {
            return;
        }
        // The toggle is flipped first, and the model copies its new state, so the view and Channel
        // stay equal.
        this.val$vh.selectToggle.setChecked(!this.val$vh.selectToggle.isChecked());
        this.val$channel.setSelected(this.val$vh.selectToggle.isChecked());
        if (this.this$0.itemClickListener != null) {
            this.this$0.itemClickListener.onItemClick(this.val$channel);
        }
    }
}
