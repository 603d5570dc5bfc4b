/*
 * Finishes the activity hosting the given TradeSignResultFragment whenever the view this listener
 * is attached to is clicked.
 */
package com.huawei.hms.iapfull.pay;

import android.view.View;

class ResultFinishClickListener implements View.OnClickListener {

    final TradeSignResultFragment fragment;

    public ResultFinishClickListener(TradeSignResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
