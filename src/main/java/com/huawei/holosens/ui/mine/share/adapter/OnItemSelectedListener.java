/*
 * Callback the recent-share row listener fires when a tap would push the selection past its limit.
 */
package com.huawei.holosens.ui.mine.share.adapter;

public interface OnItemSelectedListener {
    void onItemSelected();
}
