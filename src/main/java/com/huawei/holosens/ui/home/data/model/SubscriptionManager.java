package com.huawei.holosens.ui.home.data.model;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the live screens' pending requests, so that leaving the screens cancels them all at once.
 */
public enum SubscriptionManager {
    INSTANCE;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    public synchronized void add(Subscription subscription) {
        if (subscription == null) {
            return;
        }
        subscriptions.add(subscription);
    }

    /**
     * Unsubscribes every held request; later adds are kept again.
     */
    public synchronized void clear() {
        subscriptions.clear();
    }
}
