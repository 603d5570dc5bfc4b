/*
 * Holds the single Retrofit instance, built once when the enum constant is created, and hands out
 * service proxies from it.
 */
package com.huawei.holosens.data.network.api;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.converter.ConverterFactoryPro;
import com.huawei.holosens.data.network.converter.StringConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public enum Client {
    INSTANCE;
    public Retrofit retrofit;

    Client() {
        initRetrofit();
    }

    /**
     * Creates the service from the current retrofit field, so it depends on initRetrofit having
     * run, which the constructor ensures.
     */
    public <T> T createService(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    public final void initRetrofit() {
        OkHttpClient httpClient =
            ClientFactory.createSslClient(App.getInstance(), R.raw.app_elb);
        // The base URL is the first entry of the semicolon-separated list; Retrofit tries
        // converter factories in the order added, so the string converter is offered each type
        // first.
        retrofit = new Retrofit.Builder().baseUrl(ClientFactory.baseUrl("https://primary.example;https://secondary.example;https://gateway.example"
                .split(";")[0]))
                .client(httpClient)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ConverterFactoryPro.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
