package com.huawei.holosens.utils;

/**
 * Empty class with no members.
 */
public class TransformUtil {
}
