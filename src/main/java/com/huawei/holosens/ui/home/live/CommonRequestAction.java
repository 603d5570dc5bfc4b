/*
 * Adds the request parameter to CommonAction, so a response handler can see which request produced
 * its data.
 */
package com.huawei.holosens.ui.home.live;

import com.huawei.holosens.ui.home.live.bean.RecycleIndicator;

/**
 * 概述：带了请求参数和回收标识的数据的封装
 *
 */
public abstract class CommonRequestAction<T, P> extends CommonAction<T> {
    private final P param;

    public CommonRequestAction(P param, RecycleIndicator indicator) {
        super(indicator);
        this.param = param;
    }

    public P getParam() {
        return param;
    }

    public boolean isParamChanged(P newParam) {
        // Compares by reference, so an equal but separate parameter object still counts as
        // changed.
        return param != newParam;
    }
}
