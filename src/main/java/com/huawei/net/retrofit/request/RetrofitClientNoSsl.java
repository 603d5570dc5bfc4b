package com.huawei.net.retrofit.request;

import android.content.Context;

import com.huawei.holobase.Consts;
import com.huawei.holosens.R;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The client AppImpl.downFileNoSsl downloads through: it trusts only the app's server certificate
 * (res/raw/app_elb), as the app's other clients do, and accepts any host that certificate is
 * issued for, not only the host of Consts.serverPath.
 */
public class RetrofitClientNoSsl {
    private static RetrofitClientNoSsl instance;
    private final Retrofit retrofit;

    private RetrofitClientNoSsl(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);
        // OkHttp's own host check stays: the certificate must be issued for the host asked for.
        try (InputStream in = context.getResources().openRawResource(R.raw.app_elb)) {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", CertificateFactory.getInstance("X.509").generateCertificate(in));
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trust.getTrustManagers(), null);
            builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trust.getTrustManagers()[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
