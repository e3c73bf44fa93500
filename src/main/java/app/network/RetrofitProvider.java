package app.network;

import g0.e0_2;
import g0.i0;
import g0.j0.a.a;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import s.k.a.a.a.g;

/**
 * Keeps one instance per client kind. Each is built on its first request and reused afterwards.
 */
public class RetrofitProvider {

    public static e0_2 authClient;
    public static e0_2 plainClient;
    public static e0_2 jsonClient;
    public static e0_2 sslClient;

    /**
     * Once built, later calls return the cached client and ignore any new baseUrl and userAgent.
     */
    public static e0_2 createJsonClient(String baseUrl, String userAgent) {
        if (jsonClient == null) {
            c0.e0_2 ok = HttpClientFactory.createClient(false, userAgent);
            e0_2.b builder = new e0_2.b();
            builder.a(baseUrl);
            a converterFactory = a.c();
            i0.b(converterFactory, "factory == null");
            builder.d.add(converterFactory);
            g callAdapterFactory = g.b();
            i0.b(callAdapterFactory, "factory == null");
            builder.e.add(callAdapterFactory);
            builder.c(ok);
            jsonClient = builder.b();
        }
        return jsonClient;
    }

    /**
     * The tokens are captured into AuthInterceptor on the first build. Call reset() before asking
     * for a client with new tokens.
     */
    public static e0_2 createAuthClient(String baseUrl, final String accessToken, String tdToken) {
        if (authClient == null) {
            c0.e0_2 ok;

            try {
                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(null, HttpClientFactory.createTrustManagers(), new SecureRandom());

                SSLSocketFactory SSLFactory = sc.getSocketFactory();

                c0.e0_2.a okBuilder = new c0.e0_2.a();
                // Casts the first trust manager. A non-X509 first entry throws ClassCastException,
                // which is rethrown as RuntimeException.
                okBuilder.g(SSLFactory, (X509TrustManager) HttpClientFactory.createTrustManagers()[0]);
                // add hostname verifier
                okBuilder.d(new ApiHostnameVerifier());
                okBuilder.a(new AuthInterceptor(accessToken, tdToken));
                okBuilder.b(5, TimeUnit.SECONDS);
                okBuilder.f(5, TimeUnit.SECONDS);
                // AuthInterceptor sets User-Agent itself, so this uses the variant that leaves
                // that header alone.
                okBuilder.a(HttpClientFactory::addJsonHeadersNoAgent);
                ok = new c0.e0_2(okBuilder);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            e0_2.b builder = new e0_2.b();
            builder.a(baseUrl);
            a converterFactory = a.c();
            i0.b(converterFactory, "factory == null");
            builder.d.add(converterFactory);
            g callAdapterFactory = g.b();
            i0.b(callAdapterFactory, "factory == null");
            builder.e.add(callAdapterFactory);
            builder.c(ok);
            authClient = builder.b();
        }
        return authClient;
    }


    /**
     * Built the same way as the JSON client, but reset() does not clear it.
     */
    public static e0_2 createPlainClient(String baseUrl, String userAgent) {
        if (plainClient == null) {
            c0.e0_2 ok = HttpClientFactory.createClient(false, userAgent);
            e0_2.b builder = new e0_2.b();
            builder.a(baseUrl);
            a converterFactory = a.c();
            i0.b(converterFactory, "factory == null");
            builder.d.add(converterFactory);
            g callAdapterFactory = g.b();
            i0.b(callAdapterFactory, "factory == null");
            builder.e.add(callAdapterFactory);
            builder.c(ok);
            plainClient = builder.b();
        }
        return plainClient;
    }

    public static e0_2 createSslClient(String baseUrl) {
        if (sslClient == null) {
            c0.e0_2 ok;

            try {
                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(null, HttpClientFactory.createTrustManagers(), new SecureRandom());
                SSLSocketFactory SSLFactory = sc.getSocketFactory();
                c0.e0_2.a okBuilder = new c0.e0_2.a();

                okBuilder.g(SSLFactory, (X509TrustManager) HttpClientFactory.createTrustManagers()[0]);
                // add hostname verifier
                okBuilder.d(new DriveHostnameVerifier());
                // Carries no tokens, and both durations are 2 seconds here against 5 on the auth
                // client.
                okBuilder.b(2, TimeUnit.SECONDS);
                okBuilder.f(2, TimeUnit.SECONDS);
                okBuilder.a(HttpClientFactory::addJsonAndAgentHeaders);
                ok = new c0.e0_2(okBuilder);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            e0_2.b builder = new e0_2.b();
            builder.a(baseUrl);
            a converterFactory = a.c();
            i0.b(converterFactory, "factory == null");
            builder.d.add(converterFactory);
            g callAdapterFactory = g.b();
            i0.b(callAdapterFactory, "factory == null");
            builder.e.add(callAdapterFactory);
            builder.c(ok);
            sslClient = builder.b();
        }

        return sslClient;
    }

    /**
     * Clears only the auth and JSON clients. The plain and SSL clients keep the base URL from
     * their first build.
     */
    public static void reset() {
        authClient = jsonClient = null;
    }
}
