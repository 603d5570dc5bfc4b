/*
 * Passes a click on the custom action bar's back button to the payment activity's normal
 * back-press handling.
 */
package com.huawei.hms.iapfull.pay;

import com.huawei.hms.iapfull.widget.actionbar.CustomActionBar;

class BackClickListener implements CustomActionBar.OnBackClickListener {

    final PayActivity activity;

    public BackClickListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.onBackPressed();
    }
}
