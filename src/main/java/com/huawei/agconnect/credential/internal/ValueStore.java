/*
 * A typed key-value store contract; StoreFactory returns its plain and encrypted implementations.
 */
package com.huawei.agconnect.credential.internal;

public interface ValueStore<T> {
    boolean contains(String str);

    T get(String str);

    T getOrDefault(String str, T t);

    void put(String str, T t);

    void remove(String str);
}
