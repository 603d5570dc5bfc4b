/*
 * Integer constants for multi-view notify types, pause modes and a network-error type; values
 * repeat across groups, so compare only within one group.
 */
package com.huawei.holosens.ui.home.live.bean;

public interface MultiViewType {
    int NOTIFY_TYPE_UNSELECTED = 0;
    int NOTIFY_TYPE_SELECTED = 1;
    int NOTIFY_TYPE_CONNECT = 2;
    int NOTIFY_TYPE_CONNECT_PAUSE = 3;
    int NOTIFY_TYPE_CONNECT_MASK = 4;
    int NOTIFY_TYPE_RECHECK_NAME = 5;

    int PAUSE_MODE_BY_HAND = 1;
    int PAUSE_MODE_SCROLL = 2;
    int PAUSE_MODE_DISCONNECT = 3;

    /** 多窗口网络异常类型*/
    int MULTI_VIEW_INTERNET_NO_NET = 2;
}
