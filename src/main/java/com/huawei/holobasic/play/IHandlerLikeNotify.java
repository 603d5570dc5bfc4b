package com.huawei.holobasic.play;

/**
 * Receives the player's callbacks as NotifyEncodeUtil hands them on: a message code, two
 * arguments and a payload.
 */
public interface IHandlerLikeNotify {
    void onNotify(int what, int arg1, int arg2, Object obj);
}
