/*
 * Callable that carries one node of type T for a subclass's call() to work on, read back through
 * getNode.
 */
package com.huawei.holosens.ui.home.live.bean;

import java.util.concurrent.Callable;

public abstract class DevOrgsCallable<T, V> implements Callable<V> {
    private T mNode;

    public DevOrgsCallable(T node) {
        mNode = node;
    }

    public T getNode() {
        return mNode;
    }
}
