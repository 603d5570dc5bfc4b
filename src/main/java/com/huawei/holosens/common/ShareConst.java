/*
 * Holds the share duration constant, 2, with no unit given.
 */
package com.huawei.holosens.common;

public interface ShareConst {
    /**
     * 分享持续时间
     */
    int SHARE_DURATION = 2;
}
