package com.huawei.holosens.play;

/**
 * Receives the messages of a handler as its type, two arguments and object.
 */
public interface IHandlerNotify {
    void onHandler(int type, int what, int arg2, Object obj);
}
