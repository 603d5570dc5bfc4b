package com.huawei.holosens.ui.home.adapter;

/**
 * What the message search list asks of its screen: opening the chat's tasks.
 */
public interface CallBackMore {
    void taskCallBack();
}
