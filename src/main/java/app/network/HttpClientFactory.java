/*
 * Builds OkHttp clients that trust the platform's certificate store, accept only hosts
 * AppInfo.isAllowedServerUrl allows, and stamp JSON and User-Agent headers. createBuilder makes
 * one static builder on first use and returns it to every caller. createClient adds timeouts and a
 * header interceptor to that same builder before building. The static interceptor methods are also
 * passed as method references to the clients RetrofitProvider builds itself.
 */
package app.network;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.shared.AppInfo;
import app.state.DownloadFlags;

public class HttpClientFactory {

    public static OkHttpClient.Builder sharedBuilder;

    public static OkHttpClient createClient(boolean logging, String userAgent) {
        try {
            // The builder is shared, so the timeouts and interceptor are added to it on every
            // call, and each client built afterwards carries every interceptor added before.
            OkHttpClient.Builder b = createBuilder();
            b.connectTimeout(5, TimeUnit.SECONDS);
            b.readTimeout(5, TimeUnit.SECONDS);
            b.addInterceptor(HttpClientFactory::addJsonHeaders);
            return b.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Response addJsonHeaders(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();


        Request.Builder builder = request.newBuilder();
        // header() replaces an existing value of the same name, so these win over headers Retrofit
        // set from method arguments.
        builder.header("Accept", "application/json;charset=utf-8");
        builder.header("Content-Type", "application/json;charset=utf-8");
        builder.header("User-Agent", DownloadFlags.userAgent);

        builder.method(request.method(), request.body());
        return chain.proceed(builder.build());
    }

    public static Response addJsonAndAgentHeaders(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();

        Request.Builder builder = request.newBuilder();

        builder.header("Accept", "application/json;charset=utf-8");
        builder.header("Content-Type", "application/json;charset=utf-8");
        builder.header("User-Agent", DownloadFlags.userAgent);

        builder.method(request.method(), request.body());
        return chain.proceed(builder.build());
    }

    /**
     * Leaves User-Agent alone, so in the auth client the tablet or mobile value set by
     * AuthInterceptor, which runs first, is kept.
     */
    public static Response addJsonHeadersNoAgent(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        builder.header("Accept", "application/json;charset=utf-8");
        builder.header("Content-Type", "application/json;charset=utf-8");
        builder.method(request.method(), request.body());
        return chain.proceed(builder.build());
    }

    public static OkHttpClient.Builder createBuilder() throws KeyManagementException, NoSuchAlgorithmException {

        // Built once; later calls get this same builder with its settings already in place.
        if (sharedBuilder == null) {

            SSLContext sc;
            sc = SSLContext.getInstance("SSL");

            // No key managers are given, so no client certificate is offered; trust comes from the
            // platform's default store.
            sc.init(null, createTrustManagers(), new SecureRandom());
            SSLSocketFactory SSLFactory = sc.getSocketFactory();
            sharedBuilder = new OkHttpClient.Builder();
            // The cast needs the first trust manager to be an X509TrustManager, else it throws
            // ClassCastException.
            sharedBuilder.sslSocketFactory(SSLFactory, (X509TrustManager) createTrustManagers()[0]);

            // add hostname verifier
            sharedBuilder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // The && stops early, so the default check of the certificate against the host
                    // runs only for allowed hosts.
                    return AppInfo.isAllowedServerUrl(hostname)
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });

            sharedBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {


                    Request request = chain.request();

                    Request.Builder builder = request.newBuilder();
                    // Read on each request, so changes to DownloadFlags.userAgent apply without
                    // rebuilding the client.
                    builder.header("User-Agent", DownloadFlags.userAgent);

                    builder.method(request.method(), request.body());
                    return chain.proceed(builder.build());
                }
            });

            // Keeps at most 6 idle connections, each closed after 15 idle seconds.
            sharedBuilder.connectionPool(new ConnectionPool(6, 15L, TimeUnit.SECONDS));
        }
        return sharedBuilder;
    }

    // uses the platform's default certificate validation; the allowed hosts are checked by the hostname verifier
    public static TrustManager[] createTrustManagers() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            tmf.init((KeyStore) null);
            return tmf.getTrustManagers();
        } catch (GeneralSecurityException e) {
            // Wraps the checked exception so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

}
