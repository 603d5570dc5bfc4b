package com.huawei.net.retrofit.request;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The body and the headers of one AppImpl request, filled by the screens and read back by
 * AppImpl through build() and buildHeader().
 */
public class BaseRequestParam {
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<>();
    private final LinkedHashMap<String, Object> headers = new LinkedHashMap<>();

    public BaseRequestParam put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public BaseRequestParam putAll(Map<String, ?> map) {
        params.putAll(map);
        return this;
    }

    public BaseRequestParam putAllHeader(Map<String, ?> map) {
        headers.putAll(map);
        return this;
    }

    public HashMap<String, Object> build() {
        return new HashMap<>(params);
    }

    public HashMap<String, Object> buildHeader() {
        return new HashMap<>(headers);
    }
}
