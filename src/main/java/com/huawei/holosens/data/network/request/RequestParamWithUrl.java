package com.huawei.holosens.data.network.request;

import java.util.Map;

/**
 * A request whose path is built with it, such as a device template or a scene.
 */
public class RequestParamWithUrl extends BaseRequestParam {
    private String url;

    public RequestParamWithUrl() {
    }

    public RequestParamWithUrl(Map<String, ?> header, Map<String, ?> params, String url) {
        super(header, params);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
