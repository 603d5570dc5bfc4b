/*
 * Receives the type chosen in the search-type popup and, ignoring null, passes it to
 * onSearchTypeSelected, which switches the adapter's search type and re-runs the current search.
 */
package com.huawei.holosens.ui.home.search;

import rx.functions.Action1;

class EnterpriseSearchBaseActivity$6 implements Action1<Integer> {
    public final EnterpriseSearchBaseActivity activity;

    public EnterpriseSearchBaseActivity$6(EnterpriseSearchBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Integer type) {
        if (type == null) {
            return;
        }
        EnterpriseSearchBaseActivity.onSearchTypeSelected(activity, type);
    }
}
