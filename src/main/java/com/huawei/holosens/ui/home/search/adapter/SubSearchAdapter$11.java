/*
 * Handles a tap on a department row in the org user search. It opens the member tree in picking
 * mode, starting at the bound department, and uses request code 121 so the hosting search screen
 * receives the result.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.view.View;

import com.huawei.holosens.ui.mine.departmanagement.OrgMemberTreeActivity;
import com.huawei.holosens.ui.mine.departmanagement.SearchOrgUserActivity;
import com.huawei.holosens.ui.mine.departmanagement.SpecificSearchOrgUserActivity;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.utils.aop.IgnoreClick;

class SubSearchAdapter$11 implements View.OnClickListener {
    public final SubSearchAdapter adapter;
    public final OrgItemBean bean;

    public SubSearchAdapter$11(final SubSearchAdapter adapter, final OrgItemBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    @IgnoreClick
    public void onClick(final View view) {
        Context context = view.getContext();
        // Any context that is not a SearchOrgUserActivity is cast to
        // SpecificSearchOrgUserActivity, so this list must be hosted by one of those two screens.
        if (context instanceof SearchOrgUserActivity) {
            OrgMemberTreeActivity.startForSelect((SearchOrgUserActivity) context, bean, 121);
        } else {
            OrgMemberTreeActivity.startForSelect((SpecificSearchOrgUserActivity)
                    context, bean, 121);
        }
    }
}
