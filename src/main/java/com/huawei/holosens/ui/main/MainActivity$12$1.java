package com.huawei.holosens.ui.main;

/**
 * Runs after the float window has been shown for five seconds and closes it again.
 */
class MainActivity$12$1 implements Runnable {
    public final MainActivity$12 this$1;

    public MainActivity$12$1(MainActivity$12 outer) {
        this.this$1 = outer;
    }

    @Override // java.lang.Runnable
    public void run() {
        MainActivity.dismissFloatWindow(this.this$1.this$0, this.this$1.val$view);
    }
}
