/*
 * A base ViewModel that passes subscription tracking to an optional SubscriptionManager. Every
 * method does nothing until initSubscriptionManager has been called, and getSubscriptionId returns
 * 0 in that state.
 */
package com.huawei.holosens.business;

import androidx.lifecycle.ViewModel;

import com.huawei.holosens.common.SubscriptionManager;

import rx.Subscription;

/**
 * BaseViewModel
 *
 */
public class BaseViewModel extends ViewModel {
    public SubscriptionManager subscriptionManager;

    /**
     * Synchronized so that a clear cannot overlap another synchronized clear on the same model.
     */
    public synchronized void clearSubscriptions() {
        // 检查订阅管理器是否开启
        if (subscriptionManager == null) {
            return;
        }

        subscriptionManager.clear();
    }

    public final void finishSubscription(int subId) {
        if (subscriptionManager == null) {
            return;
        }

        subscriptionManager.finishSubscription(subId);
    }

    public final int getSubscriptionId() {
        if (subscriptionManager == null) {
            return 0;
        }

        return subscriptionManager.getSubscriptionId();
    }

    public final void putSubscription(int subId, Subscription subscription) {
        if (subscriptionManager == null) {
            return;
        }

        subscriptionManager.putSubscription(subId, subscription);
    }

    /**
     * Calling this again replaces the manager without clearing the subscriptions the earlier one
     * held.
     */
    public final void initSubscriptionManager() {
        subscriptionManager = new SubscriptionManager();
    }
}
