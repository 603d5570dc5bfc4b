package com.huawei.holosens.ui.main;

/**
 * Runs when the call timeout expires: stops the call animation and closes the float window.
 */
class MainActivity$23$1 implements Runnable {
    public final MainActivity$23 this$1;

    public MainActivity$23$1(MainActivity$23 outer) {
        this.this$1 = outer;
    }

    @Override // java.lang.Runnable
    public void run() {
        MainActivity.stopCallAnimation(this.this$1.this$0, null);
        MainActivity.dismissFloatWindow(this.this$1.this$0, this.this$1.val$view);
    }
}
