/*
 * The constructor loads the certificate into an empty key store and builds the TLS socket factory
 * from it. It then builds Retrofit on that OkHttp client with a String converter and the RxJava
 * adapter. getInstance keeps the one instance, and create turns a service interface into calls on
 * it.
 */
package com.huawei.net.retrofit.request;

import android.content.Context;

import com.huawei.holobase.Consts;

import android.net.Uri;

import com.huawei.holosens.R;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The Retrofit of the other version's network layer, aimed at Consts.serverPath; the replies are
 * read as plain strings and parsed by AppImpl. Unlike RetrofitClientNoSsl, which leaves trust to
 * the platform's store, it trusts only the app's server certificate (res/raw/app_elb), as the
 * current version's clients do, and accepts only the host of Consts.serverPath.
 */
public class RetrofitClient {
    private static RetrofitClient instance;
    private final Retrofit retrofit;

    private RetrofitClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        // The stream closes when this block ends, after generateCertificate has read it.
        try (InputStream in = context.getResources().openRawResource(R.raw.app_elb)) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls starts the store empty, and a key store must be loaded before any
            // entry can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trust.getTrustManagers(), null);
            // This is read once, when the single instance is built; the base URL below is read at
            // the same time.
            String host = Uri.parse(Consts.serverPath).getHost();
            // The verifier replaces OkHttp's own check: a name matches only when it equals the
            // host, ignoring case.
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trust.getTrustManagers()[0])
                    .hostnameVerifier((hostname, session) -> hostname.equalsIgnoreCase(host));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpClient client = builder.build();
        // Retrofit needs a base URL ending in "/"; the services pass their whole or relative URLs
        // through @Url.
        retrofit = new Retrofit.Builder()
                .baseUrl(Consts.serverPath + "/")
                .client(client)
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                            Retrofit retrofit) {
                        // String replies are read whole as text. Other types get null here;
                        // ResponseBody, as the download uses, is taken by Retrofit's built-in
                        // converter, which is asked first.
                        return type == String.class ? (Converter<ResponseBody, String>) ResponseBody::string : null;
                    }
                })
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized so that two threads cannot build two clients; only the first call's context is
     * used.
     */
    public static synchronized RetrofitClient getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitClient(context);
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
