/*
 * Generic contract for a source that reports count, bounds, ratio, activity and per-item rank.
 */
package com.huawei.hms.network.embedded;

public interface MetricSource<T> {
    int getCount();

    int getMaximum();

    int getMinimum();

    float getRatio();

    boolean isActive();

    int rank(T t);
}
