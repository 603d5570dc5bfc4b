/*
 * Callback contract with a single no-argument method, onDismiss, for listeners to implement.
 */
package com.huawei.holosens.ui.message.adapter;

public interface OnLoadingDismissListener {
    void onDismiss();
}
