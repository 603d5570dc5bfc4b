package com.huawei.net.retrofit.request;

import android.content.Context;

import com.huawei.holobase.Consts;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The client AppImpl.downFileNoSsl downloads through: it pins no certificate and serves any host,
 * so the platform's trust store and OkHttp's host check decide, as ClientNoSsl's client does.
 */
public class RetrofitClientNoSsl {
    private static RetrofitClientNoSsl instance;
    private final Retrofit retrofit;

    private RetrofitClientNoSsl(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        retrofit = new Retrofit.Builder()
                .baseUrl(Consts.serverPath + "/")
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitClientNoSsl getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitClientNoSsl(context);
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
