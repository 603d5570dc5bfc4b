/*
 * Empty interface that declares no constants or methods.
 */
package com.huawei.holosens.utils;

public interface ActivityRequestCode {
}
