package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.utils.aop.IgnoreClick;

/**
 * Swipe-menu delete for a department. It needs userOrgItemClickListener to be set.
 */
class SubSearchAdapter$13 implements View.OnClickListener {
    public final SubSearchAdapter this$0;
    public final OrgItemBean val$bean;

    public SubSearchAdapter$13(final SubSearchAdapter this$0, final OrgItemBean val$bean) {
        this.this$0 = this$0;
        this.val$bean = val$bean;
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {
        this.this$0.userOrgItemClickListener.onDelete(this.val$bean);
    }
}
