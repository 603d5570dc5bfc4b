package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;

/**
 * Recent-share row tap. It flips selection in recentSelections at the position captured at bind
 * time.
 */
class SubSearchAdapter$10 implements View.OnClickListener {
    public final SubSearchAdapter this$0;
    public final int val$position;

    public SubSearchAdapter$10(final SubSearchAdapter this$0, final int val$position) {
        this.this$0 = this$0;
        this.val$position = val$position;
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {
        this.this$0.toggleSelection(this.this$0.recentSelections, this.val$position);
    }
}
