/*
 * Runs when the incoming-call alert delay ends: it stops the call animation, then dismisses the
 * float window view that MainActivity$23 showed.
 */
package com.huawei.holosens.ui.main;

class MainActivity$23$1 implements Runnable {
    public final MainActivity$23 outer;

    public MainActivity$23$1(MainActivity$23 outer) {
        this.outer = outer;
    }

    @Override // java.lang.Runnable
    public void run() {
        MainActivity.stopCallAnimation(this.outer.activity, null);
        MainActivity.dismissFloatWindow(this.outer.activity, this.outer.view);
    }
}
