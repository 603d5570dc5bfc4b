package com.huawei.holosens.common;

/**
 * Cache key defined here
 *
 */
public class CacheKey {

    /**
     * 通道分组缓存key
     */
    public static final String CACHE_CHANNEL_LIST = "cache_channel_list";
}
