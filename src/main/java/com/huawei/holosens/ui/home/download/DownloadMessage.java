/*
 * Empty class with no fields or methods.
 */
package com.huawei.holosens.ui.home.download;

public class DownloadMessage {
}
