/*
 * Time limit and result strings for a one-touch call placed from a camera.
 */
package com.huawei.holosens.common;

public interface OneTouchCallConst {
    /**
     * 一键呼叫摄像机侧定义时限
     */
    int CALL_DURATION = 20;

    //----------一键呼叫相关常量--------
    /**
     * 设备已接听
     */
    String CONNECTED = "CONNECTED";
    /**
     * 拒接
     */
    String REJECTED = "REJECTED";
    /**
     * 未接听
     */
    String UNANSWERED = "UNANSWERED";
}
