/*
 * Base for global-layout callbacks that keep the object given at construction for use when layout
 * fires.
 */
package com.huawei.holosens.ui.home.live;

import android.view.ViewTreeObserver;

public abstract class MyOnGlobalLayoutListener<T> implements ViewTreeObserver.OnGlobalLayoutListener {
    public final T target;

    public MyOnGlobalLayoutListener(T target) {
        this.target = target;
    }

    public T getTarget() {
        return target;
    }
}
