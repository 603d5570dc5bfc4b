/*
 * Handles a tap on a recent-share contact row by asking the adapter to flip the entry at the
 * stored position in its recent selection map, which the share listener may refuse.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.utils.aop.IgnoreClick;

class SubSearchAdapter$10 implements View.OnClickListener {
    public final SubSearchAdapter adapter;
    public final int position;

    public SubSearchAdapter$10(final SubSearchAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {
        this.adapter.toggleSelection(this.adapter.recentSelections, this.position);
    }
}
