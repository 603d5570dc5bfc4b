/*
 * Glide URL helpers for images. MyGlideUrl keeps the full URL for loading but uses the part before
 * '?' as its cache key, so URLs that differ only in query parameters share one cache entry. The
 * static glideUrl builds a plain GlideUrl whose headers carry a Bearer token from LocalStore.
 */
package com.huawei.holosens.ui.mine.data.model;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MyGlideUrl extends GlideUrl {
    /**
     * Kept separately because getCacheKey derives the key from this raw string.
     */
    private String imageUrl;

    public MyGlideUrl(String url) {
        super(url);

        this.imageUrl = url;
    }

    private String getImageId() {
        // 获取图像ID（去掉 ? 之后的参数）
        String imageId = StringUtils.splitAndGet(imageUrl, "\\?", 0);
        if (imageId == null) {
            return imageUrl;
        } else {
            return imageId;
        }
    }

    public static GlideUrl glideUrl(String url) {
        // getHeaders builds a new map on every call, so the token is read from LocalStore each
        // time headers are requested, not when the object is built.
        Headers headers = new Headers() {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("Access-Token", "");
                map.put("Authorization", "Bearer " + LocalStore.INSTANCE.getString("token"));
                return map;
            }
        };
        // Returns a plain GlideUrl, not a MyGlideUrl, so these requests use the full URL, query
        // included, as their cache key.
        return new GlideUrl(url, headers);
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public String getCacheKey() {
        return getImageId();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
