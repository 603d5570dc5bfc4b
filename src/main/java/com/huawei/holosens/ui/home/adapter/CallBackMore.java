package com.huawei.holosens.ui.home.adapter;

/**
 * Marker interface with no methods.
 */
public interface CallBackMore {
}
