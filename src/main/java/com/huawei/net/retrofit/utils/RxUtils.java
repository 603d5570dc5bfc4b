/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.huawei.net.retrofit.utils;

public class RxUtils {
}
