/*
 * Base for Rx callbacks that check the recycle indicator before handling a result. Once the
 * indicator reports invalid, results are dropped and never reach onResponse.
 */
package com.huawei.holosens.ui.home.live;

import com.huawei.holosens.ui.home.live.bean.RecycleIndicator;

import rx.functions.Action1;

public abstract class CommonAction<T> implements Action1<T> {
    private final RecycleIndicator indicator;

    public CommonAction(RecycleIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void call(T t) {
        if (indicator.isInvalid()) {
            return;
        }

        onResponse(t);
    }

    public abstract void onResponse(T data);
}
