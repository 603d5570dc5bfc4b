/*
 * Shows an incoming-call float window and plays the call ringtone, then schedules
 * MainActivity$23$1 to stop the animation and close that window.
 */
package com.huawei.holosens.ui.main;

import android.view.View;

import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.utils.DateUtil;

class MainActivity$23 implements Runnable {
    public final MainActivity activity;
    public final PushMessageBean bean;
    public final View view;

    public MainActivity$23(MainActivity activity, View view, PushMessageBean pushMsg) {
        this.activity=activity;
        this.view=view;
        this.bean=pushMsg;
    }

    @Override // java.lang.Runnable
    public void run() {
        MainActivity.getFloatWindowHelper(this.activity).show(this.view);
        MainActivity.playCallRingtone(this.activity);
        // The delay is not fixed; DateUtil derives it from the alarm time carried by the push
        // message.
        MainActivity.getMessageHandler(this.activity).postDelayed(new MainActivity$23$1(this), DateUtil.getRemainingTimeout(this.bean.getAlarmTime()));
    }
}
