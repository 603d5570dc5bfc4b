/*
 * Process-wide keyed store for handing objects from one screen to another without putting them in
 * an Intent. A value is meant to be read once.
 */
package com.huawei.holosens.common;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来简单的处理使用intent传递大数据的情形
 */
public enum IntentCache {

    INSTANCE;

    private final Map<String, Object> mCache = new HashMap<>();

    public boolean containsKey(@NonNull String key) {
        return mCache.containsKey(key);
    }

    /**
     * Removes the entry while reading it, so a second get with the same key returns null. Use
     * containsKey to check without consuming.
     */
    public Object get(@NonNull String key) {
        return mCache.remove(key);
    }

    public void put(@NonNull String key, @NonNull Object object) {
        mCache.put(key, object);
    }

}
