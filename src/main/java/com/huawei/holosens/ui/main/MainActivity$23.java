package com.huawei.holosens.ui.main;

import android.view.View;

import com.huawei.holosens.common.PushMessageBean;
import com.huawei.holosens.utils.DateUtil;

/**
 * Shows an incoming-call float window, starts the ringtone and schedules its timeout.
 */
class MainActivity$23 implements Runnable {
    public final MainActivity this$0;
    public final PushMessageBean val$bean;
    public final View val$view;

    public MainActivity$23(MainActivity this$0, View view, PushMessageBean pushMsg) {
        this.this$0=this$0;
        this.val$view=view;
        this.val$bean=pushMsg;
    }

    @Override // java.lang.Runnable
    public void run() {
        MainActivity.getFloatWindowHelper(this.this$0).show(this.val$view);
        MainActivity.playCallRingtone(this.this$0);
        // The delay is what remains of the call timeout counted from the alarm time, so an older
        // alarm closes sooner.
        MainActivity.getMessageHandler(this.this$0).postDelayed(new MainActivity$23$1(this), DateUtil.getRemainingTimeout(this.val$bean.getAlarmTime()));
    }
}
