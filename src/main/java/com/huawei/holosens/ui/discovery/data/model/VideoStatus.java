/*
 * Declares a class with no fields or methods.
 */
package com.huawei.holosens.ui.discovery.data.model;

public class VideoStatus {
}
