package com.huawei.holosens.data.network.api;

/**
 * The client HttpTest sends through: the app server as Client builds it (base URL, pinned app_elb
 * certificate, converters).
 */
public enum ClientTest {

    INSTANCE;

    @SuppressWarnings("unchecked")
    public <T> T create(Class<?> service) {
        return (T) Client.INSTANCE.retrofit.create(service);
    }
}
