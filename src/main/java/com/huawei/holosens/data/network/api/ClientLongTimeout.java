/*
 * A singleton Retrofit for the first portal URL, built on createCertificateClient. Requests
 * therefore trust only the app_elb certificate and allow up to 90 seconds to connect, write and
 * read; INSTANCE builds it once and create hands out service proxies.
 */
package com.huawei.holosens.data.network.api;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.converter.ConverterFactoryPro;
import com.huawei.holosens.data.network.converter.StringConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Api Client
 */
public enum ClientLongTimeout {

    INSTANCE;

    public Retrofit retrofit;

    ClientLongTimeout() {
        initRetrofit();
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<?> service) {
        return (T) retrofit.create(service);
    }

    public final void initRetrofit() {
        // The pinned certificate here is app_elb, not the app_north certificate that Client2 uses.
        OkHttpClient okHttpClient = ClientFactory.createCertificateClient(App.getInstance(), R.raw.app_elb);
        String base = "https://application.portal.example;https://region-app.portal.example;https://api.portal.example";
        String[] domain = base.split(";");
        retrofit = new Retrofit.Builder().baseUrl(ClientFactory.baseUrl(domain[0]))
                .client(okHttpClient)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(ConverterFactoryPro.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
    }
}
