package com.huawei.hms.analytics.instance;

/**
 * Stand-in for the analytics SDK's result callback (com.huawei.hms.analytics.instance.CallBack).
 */
public interface CallBack {
    void onResult(int code, String msg);
}
