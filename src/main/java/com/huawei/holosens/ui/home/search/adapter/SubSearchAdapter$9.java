package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;

/**
 * Stranger row tap. It flips selection in strangerSelections at the position captured at bind
 * time.
 */
class SubSearchAdapter$9 implements View.OnClickListener {
    public final SubSearchAdapter this$0;
    public final int val$position;

    public SubSearchAdapter$9(final SubSearchAdapter this$0, final int val$position) {
        this.this$0 = this$0;
        this.val$position = val$position;
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {
        this.this$0.toggleSelection(this.this$0.strangerSelections, this.val$position);
    }
}
