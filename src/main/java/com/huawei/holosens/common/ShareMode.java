/*
 * Integer codes for share modes, from no preset (0) to 3.
 */
package com.huawei.holosens.common;

/**
 * 分享模式
 */
public interface ShareMode {
    /**
     * 无
     */
    int NO_PRESET = 0;

    /**
     * 指定通道
     */
    int PRESET_CHANNEL = 1;

    /**
     * 指定接收者
     */
    int PRESET_RECEIVER = 2;

    int PRESET_POWER = 3;
}
