package com.huawei.holosens.core.patterns;

/**
 * Something that tells the subject center when it has news: its type names its topic, and the
 * last information is what observers read.
 */
public interface Subject<T> {
    String getSubjectType();

    void register();

    void notifyCenter();

    void pushSubject();

    T getLastInformation();
}
