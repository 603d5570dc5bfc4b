/*
 * Declares no methods; it is an empty interface with nothing to implement.
 */
package com.huawei.holosens.utils;

public interface MsgBus {
}
