/*
 * Runnable that calls BaseFragment.dismissLoadingWith with its fragment and listener fields, which
 * must be set first.
 */
package com.huawei.holosens.ui.base;

import com.huawei.holosens.ui.widget.LoadingDialog;

class BaseFragment$4 implements Runnable {
    public LoadingDialog.DialogListener listener;
    public BaseFragment fragment;

    @Override
    public void run() {
        BaseFragment.dismissLoadingWith(fragment, listener);
    }
}
