/*
 * Four string constants whose values equal their own names, for example OPEN is "OPEN".
 */
package com.huawei.holosens.common;

public interface ComStringConst {
    /**
     * 开
     */
    String OPEN = "OPEN";

    /**
     * 已开启
     */
    String OPENED = "OPENED";

    /**
     * 关
     */
    String CLOSE = "CLOSE";

    /**
     * 已关闭
     */
    String CLOSED = "CLOSED";
}
