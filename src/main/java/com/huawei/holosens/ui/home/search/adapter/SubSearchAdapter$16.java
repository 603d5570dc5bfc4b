/*
 * Handles the delete button in a user row's swipe menu by passing the bound user to the adapter's
 * user/org listener. That listener must be set before the tap, since nothing here checks it.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.view.View;

import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.utils.aop.IgnoreClick;

class SubSearchAdapter$16 implements View.OnClickListener {
    public final SubSearchAdapter adapter;
    public final UserItemBean bean;

    public SubSearchAdapter$16(final SubSearchAdapter adapter, final UserItemBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {
        this.adapter.userOrgItemClickListener.onDelete(this.bean);
    }
}
