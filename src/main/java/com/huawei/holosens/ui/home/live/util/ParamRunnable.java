package com.huawei.holosens.ui.home.live.util;

/**
 * 带参数的Runnable
 */
public abstract class ParamRunnable<T> implements Runnable {


}
