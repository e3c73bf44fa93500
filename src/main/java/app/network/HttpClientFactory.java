package app.network;

import c0.b0_2;
import c0.e0_2;
import c0.g0_2;
import c0.l0;
import c0.m_2;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.shared.AppInfo;
import app.state.DownloadFlags;

/**
 * Builds clients on one shared, lazily created builder.
 */
public class HttpClientFactory {

    public static e0_2.a sharedBuilder;

    /**
     * createBuilder returns the same shared builder every time, so settings applied here stay on
     * it for every later caller.
     */
    public static e0_2 createClient(boolean logging, String userAgent) {
        try {
            e0_2.a b = createBuilder();
            b.b(5, TimeUnit.SECONDS);
            b.f(5, TimeUnit.SECONDS);
            b.a(HttpClientFactory::addJsonHeaders);
            return new e0_2(b);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static l0 addJsonHeaders(b0_2.a chain) {

        g0_2 request = chain.h();


        g0_2.a builder = new g0_2.a(request);
        builder.d("Accept", "application/json;charset=utf-8");
        builder.d("Content-Type", "application/json;charset=utf-8");
        builder.d("User-Agent", DownloadFlags.currentPath);

        builder.f(request.c_3, request.e_2);
        return chain.a(builder.b());
    }

    public static l0 addJsonAndAgentHeaders(b0_2.a chain) {

        g0_2 request = chain.h();

        g0_2.a builder = new g0_2.a(request);

        builder.d("Accept", "application/json;charset=utf-8");
        builder.d("Content-Type", "application/json;charset=utf-8");
        builder.d("User-Agent", DownloadFlags.currentPath);

        builder.f(request.c_3, request.e_2);
        return chain.a(builder.b());
    }

    /**
     * Leaves User-Agent untouched, for clients whose own interceptor sets it.
     */
    public static l0 addJsonHeadersNoAgent(b0_2.a chain) {
        g0_2 request = chain.h();
        g0_2.a builder = new g0_2.a(request);
        builder.d("Accept", "application/json;charset=utf-8");
        builder.d("Content-Type", "application/json;charset=utf-8");
        builder.f(request.c_3, request.e_2);
        return chain.a(builder.b());
    }

    /**
     * Built once. Later calls return the same instance with whatever earlier callers added to it.
     */
    public static e0_2.a createBuilder() throws KeyManagementException, NoSuchAlgorithmException {

        if (sharedBuilder == null) {

            SSLContext sc;
            sc = SSLContext.getInstance("SSL");

            sc.init(null, createTrustManagers(), new SecureRandom());
            SSLSocketFactory SSLFactory = sc.getSocketFactory();
            sharedBuilder = new e0_2.a();
            // createTrustManagers is called twice. The first entry must be an X509TrustManager or
            // the cast throws.
            sharedBuilder.g(SSLFactory, (X509TrustManager) createTrustManagers()[0]);

            // add hostname verifier
            sharedBuilder.d(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return AppInfo.isAllowedServerUrl(hostname);
                }
            });

            sharedBuilder.a(new b0_2() {
                @Override
                public l0 intercept(b0_2.a chain) {


                    g0_2 request = chain.h();

                    g0_2.a builder = new g0_2.a(request);
                    // Read on each request, so changes to DownloadFlags.currentPath apply without
                    // rebuilding the client.
                    builder.d("User-Agent", DownloadFlags.currentPath);

                    builder.f(request.c_3, request.e_2);
                    return chain.a(builder.b());
                }
            });

            sharedBuilder.c(new m_2(6, 15L, TimeUnit.SECONDS));
        }
        return sharedBuilder;
    }

    // uses the platform's default certificate validation; the allowed hosts are checked by the hostname verifier
    public static TrustManager[] createTrustManagers() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            return tmf.getTrustManagers();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

}
