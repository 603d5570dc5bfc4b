/*
 * Finishes the activity hosting the given PayFragment whenever the view this listener is attached
 * to is clicked.
 */
package com.huawei.hms.iapfull.pay;

import android.view.View;

class PayFinishClickListener implements View.OnClickListener {

    final PayFragment fragment;

    public PayFinishClickListener(PayFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
