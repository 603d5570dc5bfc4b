package com.huawei.holosens.play;

/**
 * Receives the messages of a handler as its what, two arguments and object.
 */
public interface IHandlerNotify {
    void onHandler(int what, int arg1, int arg2, Object obj);
}
