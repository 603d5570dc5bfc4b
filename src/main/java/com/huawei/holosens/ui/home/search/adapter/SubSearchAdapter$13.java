/*
 * Handles the delete button in a department row's swipe menu by passing the bound department to
 * the adapter's user/org listener. That listener must be set before the tap, since nothing here
 * checks it.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.utils.aop.IgnoreClick;

class SubSearchAdapter$13 implements View.OnClickListener {
    public final SubSearchAdapter adapter;
    public final OrgItemBean bean;

    public SubSearchAdapter$13(final SubSearchAdapter adapter, final OrgItemBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {
        this.adapter.userOrgItemClickListener.onDelete(this.bean);
    }
}
