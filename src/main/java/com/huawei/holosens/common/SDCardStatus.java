/*
 * Integer codes for a device's SD card state: -1 means no SD card support, and 0 to 4 cover
 * normal, error, missing, formatting and mount failure.
 */
package com.huawei.holosens.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设备卡状态
 */
public abstract class SDCardStatus {

    /**
     * 不支持SD卡
     */
    public static final int NOT_SUPPORTED = -1;

    /**
     * 正常
     */
    public static final int NORMAL = 0;

    /**
     * 异常
     */
    public static final int EXCEPTION = 1;

    /**
     * 不存在SD卡
     */
    public static final int NOT_EXIST = 2;

    /**
     * 正在格式化SD卡
     */
    public static final int FORMATTING = 3;

    /**
     * SD卡挂载失败
     */
    public static final int MOUNTING_FAILED = 4;

    /**
     * The annotation is kept only in source, so it marks int parameters for readers and tools but
     * is gone at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }
}
