package com.huawei.hms.iapfull.widget.actionbar;

/**
 * Stand-in for the in-app payment SDK's action bar (com.huawei.hms.iapfull.widget.actionbar
 * .CustomActionBar): only its back-arrow listener, which the cashier screen's handler implements.
 */
public class CustomActionBar {
    public interface OnBackClickListener {
        void onBackClick();
    }
}
