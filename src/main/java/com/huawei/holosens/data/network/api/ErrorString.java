/*
 * An empty public class that declares no fields or methods of its own.
 */
package com.huawei.holosens.data.network.api;

public class ErrorString {
}
