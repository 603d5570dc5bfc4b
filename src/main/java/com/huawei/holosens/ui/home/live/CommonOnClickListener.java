/*
 * Click listener base that keeps one value from construction, which subclasses read through
 * getData when a click arrives.
 */
package com.huawei.holosens.ui.home.live;

import android.view.View;

public abstract class CommonOnClickListener<T> implements View.OnClickListener {
    private T data;

    public CommonOnClickListener(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
