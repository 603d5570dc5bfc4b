/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.huawei.holosens.data.network.api;

public class ResponseStringCode {}
