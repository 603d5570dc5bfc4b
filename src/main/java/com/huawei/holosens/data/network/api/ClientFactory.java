/*
 * Builds the OkHttp clients behind the Retrofit singletons and decides which server hosts they
 * accept. createSslClient trusts one certificate read from a raw resource and limits TLS to
 * version 1.2 with a fixed cipher list; createCertificateClient derives a 90-second variant of it.
 * createClient and createClientForUrl use the default trust store with 20-second timeouts. All
 * four share the request interceptor, a cookie jar over the persistent store and
 * WhitelistHostnameVerifier, and baseUrl lets one system property replace the configured root for
 * every singleton.
 */
package com.huawei.holosens.data.network.api;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.holosens.data.network.cookie.CookieJarImpl;
import com.huawei.holosens.data.network.cookie.store.PersistentCookieStore;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import timber.log.Timber;

final class ClientFactory {
    /**
     * A system property that points every client at another server, such as a local stand-in:
     * -Dholosens.baseUrl=http://127.0.0.1:8080/
     */
    static final String BASE_URL_PROPERTY = "holosens.baseUrl";

    /** The configured base URL, unless the holosens.baseUrl property names another. */
    static String baseUrl(String configured) {
        // The property is read on each call, but each singleton calls this only once in its
        // constructor, so the property must be set before the first use of a client.
        return System.getProperty(BASE_URL_PROPERTY, configured);
    }

    /**
     * Because it starts from createSslClient, the pinned certificate, TLS spec, interceptor,
     * cookie jar and host check all carry over; only the three timeouts change, from 20 to 90
     * seconds.
     */
    public static OkHttpClient createCertificateClient(Context context, int CertId) {
        OkHttpClient okHttpClient = createSslClient(context, CertId);
        OkHttpClient okHttpClientNew = okHttpClient
                .newBuilder()
                .connectTimeout(90, TimeUnit.SECONDS)
                .writeTimeout(90, TimeUnit.SECONDS)
                .readTimeout(90, TimeUnit.SECONDS)
                .build();
        return okHttpClientNew;
    }
    /**
     * Uses the platform's default trust store; the host whitelist and the certificate's match to
     * that host narrow which servers are accepted.
     */
    public static OkHttpClient createClient(Context context) {
        return new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .hostnameVerifier(new WhitelistHostnameVerifier())
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(context)))
                .build();
    }

    /**
     * Same as createClient, except that the verifier also accepts the hosts listed in p2pUrl, a
     * semicolon-separated list of URLs or bare hosts.
     */
    public static OkHttpClient createClientForUrl(Context context, String p2pUrl) {
        return new OkHttpClient.Builder()
                .addInterceptor(new RequestInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .hostnameVerifier(new WhitelistHostnameVerifier(p2pUrl))
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(context)))
                .build();
    }

    public static OkHttpClient createSslClient(Context context, int CertId) {
        SSLSocketFactory socketFactory = null;
        TrustManager[] trustManagers = null;
        // Trust only the certificate stored in the given raw resource
        try (InputStream in = context.getResources().openRawResource(CertId)) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate certificate = certificateFactory.generateCertificate(in);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with nulls creates an empty key store, so the single "ca" entry becomes the
            // only trusted anchor.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", certificate);
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            trustManagers = trustManagerFactory.getTrustManagers();

            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            SecureRandom tmpRandom = new SecureRandom(SecureRandom.getSeed(1024));
            sslContext.init(null, trustManagerFactory.getTrustManagers(), tmpRandom);
            socketFactory = sslContext.getSocketFactory();
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException | KeyManagementException e) {
            Timber.d(Log.getStackTraceString(e));
        }

        ConnectionSpec connectionSpec;
        // Android N and later get the two ChaCha20-Poly1305 suites; older versions get one DHE-RSA
        // suite instead, beside the same four ECDHE AES-GCM suites, and both offer only TLS 1.2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256)
                    .build();
        } else {
            connectionSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                    .build();
        }
        // The socket factory and the X509 trust manager come from the same TrustManagerFactory, so
        // OkHttp validates chains against the one bundled certificate.
        return new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(connectionSpec))
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor())
                .cookieJar(new CookieJarImpl(new PersistentCookieStore(context)))
                .sslSocketFactory(socketFactory, (X509TrustManager) trustManagers[0])
                .hostnameVerifier(new WhitelistHostnameVerifier())
                .build();
    }

    public ClientFactory() {
    }

    /**
     * Accepts a hostname only if it equals the host of one of the built-in portal URLs, of an
     * entry in p2pUrl or of the holosens.baseUrl property.
     */
    public static class WhitelistHostnameVerifier implements HostnameVerifier {
        /**
         * Extra URLs or hosts separated by semicolons; it stays null with the no-argument
         * constructor, and matchesHost treats null as no extra entries.
         */
        public String p2pUrl;

        public WhitelistHostnameVerifier() {
        }

        public WhitelistHostnameVerifier(String p2pUrl) {
            this.p2pUrl = p2pUrl;
            Timber.i("p2PUrl: %s", p2pUrl);
        }

        /**
         * Both parts must pass, and the whitelist runs first; for example, the host of the third
         * built-in entry passes the list but still fails if the certificate names another host.
         */
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Compares hosts only; scheme, port and path of the listed URLs are ignored. A server
            // that the holosens.baseUrl property points at passes like the built-in hosts.
            // The certificate must also be issued for the hostname.
            return (matchesHost("https://application.portal.example;https://region-app.portal.example;https://api.portal.example", hostname)
                    || matchesHost(p2pUrl, hostname)
                    || matchesHost(System.getProperty(BASE_URL_PROPERTY), hostname))
                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

        private static boolean matchesHost(String urls, String hostname) {
            if (TextUtils.isEmpty(urls) || TextUtils.isEmpty(hostname)) {
                return false;
            }
            for (String url : urls.split(";")) {
                String value = url.trim();
                if (value.isEmpty()) {
                    continue;
                }
                String host = Uri.parse(value.contains("://") ? value : "https://" + value).getHost();
                // Strips the brackets around an IPv6 literal so it can match a hostname written
                // without them.
                if (host != null && host.startsWith("[") && host.endsWith("]")) {
                    host = host.substring(1, host.length() - 1);
                }
                // The match is exact apart from case, so subdomains of a listed host are not
                // accepted.
                if (host != null && host.equalsIgnoreCase(hostname)) {
                    return true;
                }
            }
            return false;
        }
    }
}
