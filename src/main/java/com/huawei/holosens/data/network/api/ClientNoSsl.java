package com.huawei.holosens.data.network.api;

import com.huawei.holosens.App;

import retrofit2.Retrofit;

/**
 * The client HttpNoSsl sends through: Client's base URL and converters, with the OkHttp client
 * that pins no certificate, so the platform's trust store and the host whitelist decide
 * (ClientFactory.createClient).
 */
public enum ClientNoSsl {

    INSTANCE;

    public final Retrofit retrofit = Client.INSTANCE.retrofit.newBuilder()
            .client(ClientFactory.createClient(App.getInstance()))
            .build();

    @SuppressWarnings("unchecked")
    public <T> T create(Class<?> service) {
        return (T) retrofit.create(service);
    }
}
