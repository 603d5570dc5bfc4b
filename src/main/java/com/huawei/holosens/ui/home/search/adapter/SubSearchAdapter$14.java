/*
 * Handles a tap on a user row by opening the user detail screen for the bound user. The user id
 * and org id go in as extras, and the screen is started for a result with request code 121 so the
 * hosting search screen gets the outcome.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.huawei.holosens.ui.mine.departmanagement.OrgUserDetailActivity;
import com.huawei.holosens.ui.mine.departmanagement.SearchOrgUserActivity;
import com.huawei.holosens.ui.mine.departmanagement.SpecificSearchOrgUserActivity;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.utils.aop.IgnoreClick;

class SubSearchAdapter$14 implements View.OnClickListener {
    public final SubSearchAdapter adapter;
    public final UserItemBean bean;

    public SubSearchAdapter$14(final SubSearchAdapter adapter, final UserItemBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {
        Context context = view.getContext();
        Intent intent = new Intent(context, OrgUserDetailActivity.class);
        intent.putExtra("user_id", this.bean.getUserId());
        intent.putExtra("user_org_id", this.bean.getOrgId());
        // Only the two search screens are expected as hosts; any other context fails the cast in
        // the second branch.
        if (context instanceof SearchOrgUserActivity) {
            ((SearchOrgUserActivity) context).startActivityForResult(intent, 121);
        } else {
            ((SpecificSearchOrgUserActivity) context).startActivityForResult(intent, 121);
        }
    }
}
