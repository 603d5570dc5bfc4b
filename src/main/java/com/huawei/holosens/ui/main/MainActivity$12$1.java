/*
 * Runs after the delay set in MainActivity$12 and removes the float window view that runnable
 * showed.
 */
package com.huawei.holosens.ui.main;

class MainActivity$12$1 implements Runnable {
    public final MainActivity$12 outer;

    public MainActivity$12$1(MainActivity$12 outer) {
        this.outer = outer;
    }

    @Override // java.lang.Runnable
    public void run() {
        MainActivity.dismissFloatWindow(this.outer.activity, this.outer.view);
    }
}
