package com.huawei.hms.framework.network.restclient.hwhttp;

import com.huawei.hms.framework.network.restclient.Headers;

/**
 * Stand-in for the maker's REST client request (com.huawei.hms.framework.network.restclient
 * .hwhttp.Request): its URL and headers, changed through its builder.
 */
public final class Request {
    private final Url url;
    private final Headers headers;

    private Request(Builder builder) {
        this.url = new Url(builder.url);
        this.headers = builder.headers.build();
    }

    public Url getUrl() {
        return url;
    }

    public Headers getHeaders() {
        return headers;
    }

    public Builder newBuilder() {
        return new Builder().url(url.getUrl()).headers(headers.newBuilder());
    }

    /** The request's address. */
    public static final class Url {
        private final String url;

        Url(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static final class Builder {
        private String url;
        private Headers.Builder headers = new Headers.Builder();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder headers(Headers.Builder headers) {
            this.headers = headers;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
