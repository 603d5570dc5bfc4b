/*
 * Implementers supply an icon resource id, a title and a content text.
 */
package com.huawei.holosens.common;

public interface DisplayPushMsg {
    int getSmallIconResId();
    String getContentTitle();
    String getContentText();
}
