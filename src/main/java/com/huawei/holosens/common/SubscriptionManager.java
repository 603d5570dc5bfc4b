/*
 * Tracks Rx subscriptions by integer id so pending requests can be cancelled one at a time or all
 * at once. A caller takes a new id from getSubscriptionId, which starts at 1, and stores its
 * subscription under that id. It then calls finishSubscription when the work is done, or
 * cancelSubscription to unsubscribe and drop the entry; clear does this for every entry.
 */
package com.huawei.holosens.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscription;

import timber.log.Timber;

/**
 * Rx请求取消管理
 */
public class SubscriptionManager {
    private final Map<Integer, Subscription> mSubscriptions = new ConcurrentHashMap<>();

    // Rx订阅唯一标识
    private final AtomicInteger mRequestId = new AtomicInteger();

    public int getSubscriptionId() {
        return mRequestId.incrementAndGet();
    }

    public final void putSubscription(int subscriptionId, Subscription subscription) {
        mSubscriptions.put(subscriptionId, subscription);
    }

    /**
     * Unsubscribes only a subscription that exists and is still active, so unknown ids and already
     * ended ones are skipped quietly.
     */
    private void cancelTheSubscription(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            Timber.d("cancel a subscription request");
        }
    }

    public final void cancelSubscription(int subscriptionId) {
        Subscription subscription = mSubscriptions.get(subscriptionId);
        cancelTheSubscription(subscription);

        // 取消后删除
        finishSubscription(subscriptionId);
    }

    public final void clear() {
        if (mSubscriptions.isEmpty()) {
            Timber.d("no subscription request need to cancel");
            return;
        }

        int n = mSubscriptions.size();
        // cancelSubscription removes entries during this loop; a ConcurrentHashMap key set allows
        // that without throwing.
        for (Integer id : mSubscriptions.keySet()) {
            cancelSubscription(id);
        }

        mSubscriptions.clear();
        Timber.d("all subscription request have been canceled, size = %d", n);
    }

    public final void finishSubscription(int subscriptionId) {
        mSubscriptions.remove(subscriptionId);
    }
}
