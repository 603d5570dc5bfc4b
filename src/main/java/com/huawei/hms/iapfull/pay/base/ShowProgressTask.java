/*
 * Runnable that showProgressOnUiThread posts to the UI thread to show or update the activity's
 * non-cancelable progress dialog.
 */
package com.huawei.hms.iapfull.pay.base;

class ShowProgressTask implements Runnable {

    final BaseActivity2 activity;
    final String message;

    public ShowProgressTask(BaseActivity2 activity, String message) {
        this.activity = activity;
        this.message = message;
    }


    @Override
    public void run() {
        BaseActivity2.showProgress(activity, message, false, null);
    }
}
