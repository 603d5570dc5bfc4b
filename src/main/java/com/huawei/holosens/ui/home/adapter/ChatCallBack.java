package com.huawei.holosens.ui.home.adapter;

/**
 * Marker interface with no methods. Implementers take on no required behaviour.
 */
public interface ChatCallBack {
}
