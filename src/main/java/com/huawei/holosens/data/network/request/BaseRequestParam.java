package com.huawei.holosens.data.network.request;

import java.util.HashMap;
import java.util.Map;

/**
 * One request's headers and body fields. build() and buildHeader() hand out the maps that are
 * sent, so a caller may still add to them.
 */
public class BaseRequestParam {
    private final Map<String, Object> header = new HashMap<>();
    private final Map<String, Object> params = new HashMap<>();

    public BaseRequestParam() {
    }

    public BaseRequestParam(Map<String, ?> header, Map<String, ?> params) {
        putAllHeader(header);
        putAll(params);
    }

    public BaseRequestParam putAll(Map<String, ?> map) {
        if (map != null) {
            params.putAll(map);
        }
        return this;
    }

    public BaseRequestParam putAllHeader(Map<String, ?> map) {
        if (map != null) {
            header.putAll(map);
        }
        return this;
    }

    public Map<String, Object> getHeader() {
        return header;
    }

    public Map<String, Object> build() {
        return params;
    }

    public Map<String, Object> buildHeader() {
        return header;
    }
}
