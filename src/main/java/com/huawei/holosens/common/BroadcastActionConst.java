package com.huawei.holosens.common;

/**
 * 广播action定义
 */
public class BroadcastActionConst {

    // 广播权限
    public static final String BROADCAST_PERMISSION_DISC = "com.huawei.holosens.permissions.HOLOSENS_BROADCAST";

    /**
     * 呼叫广播
     */
    public static final String CALL_ACTION = "com.huawei.holosens.action.call_action";
}
