/*
 * Holds one shared Retrofit instance, built once by the INSTANCE constructor, that sends requests
 * to the second of the three portal URLs. Its client comes from createSslClient with the app_north
 * raw certificate, and create turns a service interface into a callable proxy.
 */
package com.huawei.holosens.data.network.api;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.converter.ConverterFactoryPro;
import com.huawei.holosens.data.network.converter.StringConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Api Client
 */
public enum Client2 {

    INSTANCE;

    public Retrofit retrofit;

    Client2() {
        initRetrofit();
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<?> service) {
        return (T) retrofit.create(service);
    }

    public final void initRetrofit() {
        // Index 1 picks the second entry; if the holosens.baseUrl property is set, it replaces
        // that entry.
        String base = "https://application.portal.example;https://region-app.portal.example;https://api.portal.example";
        String[] domain = base.split(";");
        // Retrofit tries converter factories in the order they are added, so
        // StringConverterFactory gets the first chance at each type.
        retrofit = new Retrofit.Builder().baseUrl(ClientFactory.baseUrl(domain[1]))
                .client(ClientFactory.createSslClient(App.getInstance(), R.raw.app_north))
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ConverterFactoryPro.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }
}
