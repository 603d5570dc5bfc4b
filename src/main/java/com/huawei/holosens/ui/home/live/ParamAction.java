/*
 * Subclasses implement call(T) and read the value fixed at construction through param or getParam.
 */
package com.huawei.holosens.ui.home.live;

import rx.functions.Action1;

/**
 * 携带一个额外参数的 Action1，供订阅回调使用
 *
 */
public abstract class ParamAction<T, P> implements Action1<T> {
    public final P param;

    public ParamAction(P param) {
        this.param = param;
    }

    public P getParam() {
        return param;
    }
}
