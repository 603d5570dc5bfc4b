/*
 * A package-private singleton whose Retrofit instance targets the third portal URL through
 * ClientFactory.createClient. That client relies on the platform trust store and the host
 * whitelist instead of a bundled certificate; INSTANCE builds it in its constructor, and create
 * returns service proxies from it.
 */
package com.huawei.holosens.data.network.api;

import com.huawei.holosens.App;
import com.huawei.holosens.data.network.converter.ConverterFactoryPro;
import com.huawei.holosens.data.network.converter.StringConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Api网关 Client
 */
enum ClientApig {

    INSTANCE;

    public Retrofit retrofit;

    ClientApig() {
        initRetrofit();
    }

    /**
     * The unchecked cast lets callers assign the proxy straight to their interface type; Retrofit
     * itself rejects a class that is not an interface.
     */
    @SuppressWarnings("unchecked")
    public <T> T create(Class<?> service) {
        return (T) retrofit.create(service);
    }

    public final void initRetrofit() {
        String base = "https://application.portal.example;https://region-app.portal.example;https://api.portal.example";
        String[] domain = base.split(";");
        retrofit = new Retrofit.Builder()
                .baseUrl(ClientFactory.baseUrl(domain[2]))
                .client(ClientFactory.createClient(App.getInstance()))
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ConverterFactoryPro.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }
}
