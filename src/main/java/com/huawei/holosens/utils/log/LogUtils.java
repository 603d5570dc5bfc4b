/*
 * Declares an empty public class with no fields or methods.
 */
package com.huawei.holosens.utils.log;

public class LogUtils {
}
