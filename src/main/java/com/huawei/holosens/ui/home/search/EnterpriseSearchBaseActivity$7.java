/*
 * Dismiss callback for the search-type popup that puts the expand icon back to its "more" image,
 * undoing the collapse image set when the popup was shown.
 */
package com.huawei.holosens.ui.home.search;

import android.widget.PopupWindow;

import com.huawei.holosens.R;

class EnterpriseSearchBaseActivity$7 implements PopupWindow.OnDismissListener {
    public final EnterpriseSearchBaseActivity activity;

    public EnterpriseSearchBaseActivity$7(EnterpriseSearchBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.searchTypeExpandIcon.setImageResource(R.mipmap.icon_alarm_type_more);
    }
}
