/*
 * Each time the timer fires, adds one to the owning ConnectView's recordTime, then posts the time
 * display to the view's UI thread.
 */
package com.huawei.holosens.ui.home.call;

import java.util.TimerTask;

class ConnectView$1 extends TimerTask {
    public ConnectView connectView;

    @Override
    public void run() {
        connectView.recordTime++;
        connectView.recordTimeText.post(new Runnable() {
            @Override
            public void run() {
                connectView.showRecordTime(connectView.recordTime);
            }
        });
    }
}
