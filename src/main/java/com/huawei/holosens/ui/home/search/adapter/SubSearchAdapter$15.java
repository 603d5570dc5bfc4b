package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.utils.aop.IgnoreClick;

/**
 * Swipe-menu edit for a user. It needs userOrgItemClickListener to be set.
 */
class SubSearchAdapter$15 implements View.OnClickListener {
    public final SubSearchAdapter this$0;
    public final UserItemBean val$bean;

    public SubSearchAdapter$15(final SubSearchAdapter this$0, final UserItemBean val$bean) {
        this.this$0 = this$0;
        this.val$bean = val$bean;
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {
        this.this$0.userOrgItemClickListener.onEdit(this.val$bean);
    }
}
