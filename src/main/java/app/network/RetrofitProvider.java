/*
 * Holds four Retrofit instances and the account API in static fields, each built on first request
 * and then returned as is, whatever arguments later calls pass. The JSON and plain clients run on
 * HttpClientFactory's shared builder. The auth client builds its own OkHttp client with
 * AuthInterceptor and 5-second timeouts, and the SSL client builds one with DriveHostnameVerifier
 * and 2-second timeouts. reset clears only the auth and JSON clients, so their next create call
 * builds new ones from its arguments, while the plain and SSL clients and accountApi stay.
 */
package app.network;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    /**
     * Each stays null until its create method succeeds; once set, that method ignores its baseUrl
     * and token arguments.
     */
    public static Retrofit authClient;
    public static Retrofit plainClient;
    public static Retrofit jsonClient;
    public static Retrofit sslClient;

    /**
     * Base URL of the account server for the calls made before sign-in (challenge, login, social
     * login, 2FA, password reset), when no es_http_url is stored yet. This is the one setting for
     * it: the system property "app.accountBaseUrl" overrides the default, so a test can point the
     * app at a local server.
     */
    public static String accountBaseUrl = System.getProperty("app.accountBaseUrl", "https://api.cloudbox.example");

    /**
     * Cached proxy built on the plain client; reset does not clear it.
     */
    public static AccountApi accountApi;

    /**
     * Builds the pre-sign-in account client on accountBaseUrl. It is the plain client, so later
     * createPlainClient callers get the same instance.
     */
    public static void init() {
        // If createPlainClient already ran with another base URL, that instance is reused and
        // accountBaseUrl has no effect.
        accountApi = createPlainClient(accountBaseUrl, null).create(AccountApi.class);
    }

    public static AccountApi getApi() {
        if (accountApi == null) {
            init();
        }
        return accountApi;
    }

    public static Retrofit createJsonClient(String baseUrl, String userAgent) {
        // Built exactly like the plain client but cached apart, so the two can point at different
        // base URLs.
        if (jsonClient == null) {
            OkHttpClient ok = HttpClientFactory.createClient(false, userAgent);
            Retrofit.Builder builder = new Retrofit.Builder();
            // A base URL with a path must end in / or Retrofit rejects it; a bare host such as the
            // default accountBaseUrl passes.
            builder.baseUrl(baseUrl);
            GsonConverterFactory converterFactory = GsonConverterFactory.create();
            builder.addConverterFactory(converterFactory);
            RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
            builder.addCallAdapterFactory(callAdapterFactory);
            builder.client(ok);
            jsonClient = builder.build();
        }
        return jsonClient;
    }

    public static Retrofit createAuthClient(String baseUrl, final String accessToken, String tdToken) {
        // The tokens go into AuthInterceptor when this client is first built; calls with new
        // tokens get the old client until reset.
        if (authClient == null) {
            OkHttpClient ok;

            try {
                // A separate SSL setup and builder, so this client has neither the shared
                // builder's User-Agent interceptor nor its connection pool.
                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(null, HttpClientFactory.createTrustManagers(), new SecureRandom());

                SSLSocketFactory SSLFactory = sc.getSocketFactory();

                OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
                okBuilder.sslSocketFactory(SSLFactory, (X509TrustManager) HttpClientFactory.createTrustManagers()[0]);
                // add hostname verifier
                okBuilder.hostnameVerifier(new ApiHostnameVerifier());
                okBuilder.addInterceptor(new AuthInterceptor(accessToken, tdToken));
                okBuilder.connectTimeout(5, TimeUnit.SECONDS);
                okBuilder.readTimeout(5, TimeUnit.SECONDS);
                // Runs after AuthInterceptor, adding the JSON headers without replacing its tablet
                // or mobile User-Agent.
                okBuilder.addInterceptor(HttpClientFactory::addJsonHeadersNoAgent);
                ok = okBuilder.build();
            } catch (Exception e) {
                // authClient is assigned only after success, so a failed build leaves it null and
                // the next call tries again.
                throw new RuntimeException(e);
            }
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl);
            GsonConverterFactory converterFactory = GsonConverterFactory.create();
            builder.addConverterFactory(converterFactory);
            RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
            builder.addCallAdapterFactory(callAdapterFactory);
            builder.client(ok);
            authClient = builder.build();
        }
        return authClient;
    }


    public static Retrofit createPlainClient(String baseUrl, String userAgent) {
        if (plainClient == null) {
            OkHttpClient ok = HttpClientFactory.createClient(false, userAgent);
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl);
            GsonConverterFactory converterFactory = GsonConverterFactory.create();
            builder.addConverterFactory(converterFactory);
            RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
            builder.addCallAdapterFactory(callAdapterFactory);
            builder.client(ok);
            plainClient = builder.build();
        }
        return plainClient;
    }

    public static Retrofit createSslClient(String baseUrl) {
        if (sslClient == null) {
            OkHttpClient ok;

            try {
                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(null, HttpClientFactory.createTrustManagers(), new SecureRandom());
                SSLSocketFactory SSLFactory = sc.getSocketFactory();
                OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();

                okBuilder.sslSocketFactory(SSLFactory, (X509TrustManager) HttpClientFactory.createTrustManagers()[0]);
                // add hostname verifier
                okBuilder.hostnameVerifier(new DriveHostnameVerifier());
                // These 2-second timeouts are shorter than the 5 seconds of the other clients, so
                // a slow drive host fails sooner.
                okBuilder.connectTimeout(2, TimeUnit.SECONDS);
                okBuilder.readTimeout(2, TimeUnit.SECONDS);
                // Sets User-Agent from DownloadFlags.userAgent on each request.
                okBuilder.addInterceptor(HttpClientFactory::addJsonAndAgentHeaders);
                ok = okBuilder.build();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl);
            GsonConverterFactory converterFactory = GsonConverterFactory.create();
            builder.addConverterFactory(converterFactory);
            RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
            builder.addCallAdapterFactory(callAdapterFactory);
            builder.client(ok);
            sslClient = builder.build();
        }

        return sslClient;
    }

    public static void reset() {
        // Clears the token-bearing auth client and the JSON client; the plain and SSL clients and
        // accountApi stay built.
        authClient = jsonClient = null;
    }
}
