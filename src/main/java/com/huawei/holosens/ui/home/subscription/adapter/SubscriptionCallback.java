/*
 * Receives the adapter's change and all-subscribed flags after each row toggle.
 */
package com.huawei.holosens.ui.home.subscription.adapter;

public interface SubscriptionCallback {
    void onStateChanged(boolean hasChanges, boolean isAllSelected);
}
