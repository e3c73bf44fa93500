/*
 * Runs process-wide setup when the app starts: it stores itself in a static field, tracks
 * activities, sends otherwise unhandled RxJava errors to printed stack traces, creates the upload
 * notification channel, configures the upload service with its own OkHttpClient, enables the app
 * lock and starts the image loader. createHttpClient builds a separate client for other callers,
 * and trustEveryone replaces the defaults used by HttpsURLConnection. Each of the three TLS setups
 * checks server chains against the platform trust store. If setup throws, the error is printed and
 * whatever was configured so far is used. trustEveryone reads instance, so it only works after
 * onCreate has run.
 */
package org.elvinex.appController;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.github.omadahealth.lollipin.lib.managers.LockManager;
import com.idrive.elvinex.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.util.HttpsImageDownloader;
import app.core.support.ActivityTracker;
import app.upload.notification.UploadCountNotifier;
import app.shared.AppInfo;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.gotev.uploadservice.UploadService;
import net.gotev.uploadservice.UploadServiceConfig;
import net.gotev.uploadservice.data.RetryPolicyConfig;
import net.gotev.uploadservice.okhttp.OkHttpStack;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import org.elvinex.activities.LockActivity;

public class App extends MultiDexApplication {

    /**
     * Assigned in onCreate; it is null before that.
     */
    public static App instance;
    /**
     * onCreate passes the literal "UploadService" rather than this field, so changing this value
     * does not change the channel or the upload config.
     */
    public static String uploadChannelId = "UploadService";
    public Activity activity;

    /**
     * Builds a client that uses HTTP/1.1 only, checks certificates with the platform store and
     * accepts only allowed hosts. If any step throws, the partly configured builder is built
     * as-is. For example, if platformTrustManager fails, nothing has been set yet and a default
     * OkHttpClient is returned.
     */
    public static OkHttpClient createHttpClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {

            // Create a trust manager that validates server chains against the platform trust store
            final X509TrustManager defaultTrustManager = platformTrustManager();
            // This wrapper also becomes trustManagers[0], which is passed to sslSocketFactory next
            // to the factory it backs.
            final TrustManager[] trustManagers = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(java.security.cert.X509Certificate[] chain,
                                                       String authType) throws CertificateException {
                        }

                        @Override
                        public void checkServerTrusted(java.security.cert.X509Certificate[] chain,
                                                       String authType) throws CertificateException {
                            // An untrusted chain throws CertificateException here, which aborts
                            // the handshake.
                            defaultTrustManager.checkServerTrusted(chain, authType);
                        }

                        @Override
                        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }
            };

            // With HTTP/2 excluded, concurrent requests to one host use separate pooled
            // connections instead of multiplexing.
            builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
            // Install the trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new java.security.SecureRandom());
            // Create an ssl socket factory with our trust manager
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            // The pool keeps up to 6 idle connections, each dropped after 15 idle seconds.
            builder.retryOnConnectionFailure(true)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS) //write timeout
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(6, 15, TimeUnit.SECONDS))
                    .addNetworkInterceptor(App::proceedWithRebuiltRequest)
                    .addInterceptor(chain -> {
                        Request builder1 = chain.request().newBuilder().build();


                        return chain.proceed(builder1);


                    })
                    .cache(null)
                    .sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]).hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession sslSession) {
                            // Both checks must pass. A host with a valid certificate that
                            // isAllowedServerUrl rejects still fails, and so does an allowed host
                            // whose certificate does not match.
                            return AppInfo.isAllowedServerUrl(hostname)
                                    && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
                        }
                    });

            OkHttpClient okHttpClient = builder.build();

            return okHttpClient;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build();
    }

    /**
     * newBuilder().build() copies the URL, method, headers and body, so the request goes on
     * unchanged.
     */
    private static Response proceedWithRebuiltRequest(Interceptor.Chain chain) throws IOException {

        Request builder1 = chain.request().newBuilder().build();


        return chain.proceed(builder1);
    }

    // Trust manager backed by the platform's default trust store
    private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
        // A null KeyStore makes the factory use the system's default CA store. The cast assumes
        // the first manager is an X509TrustManager, as it is for the default algorithm.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    /**
     * Changes JVM-wide defaults, so every HttpsURLConnection created afterwards without its own
     * settings uses this verifier and socket factory. If this is called before onCreate, instance
     * is null and the exception is caught before anything is replaced.
     */
    public static void trustEveryone() {
        try {
            Log.d("App", "trustEveryone: ");
            SharedPreferences tokens = instance.getSharedPreferences("my_app", MODE_PRIVATE);
            SharedPreferences.Editor editor = tokens.edit();
            // Capturing the current verifier makes repeated calls chain: a second wrapper calls
            // the first, and both still require an allowed host.
            final HostnameVerifier previousVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    return AppInfo.isAllowedServerUrl(hostname)
                            && previousVerifier.verify(hostname, session);
                }
            });
            final X509TrustManager defaultTrustManager = platformTrustManager();
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new X509TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(java.security.cert.X509Certificate[] x509Certificates, String authType) {

                }

                @Override
                public void checkServerTrusted(java.security.cert.X509Certificate[] x509Certificates, String authType) throws CertificateException {
                    defaultTrustManager.checkServerTrusted(x509Certificates, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }


            }}, new SecureRandom());
            // The socket factory is set last. If platformTrustManager throws, the hostname
            // verifier has already been replaced but the socket factory has not.
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that everything run afterwards can use App.instance.
        instance = this;

        registerActivityLifecycleCallbacks(new ActivityTracker(this));
        Consumer<Throwable> errorHandler = throwable -> {
            throwable.printStackTrace();
        };
        // Without a global handler, RxJava passes errors it cannot deliver to the thread's
        // uncaught-exception handler, which normally crashes the app.
        RxJavaPlugins.setErrorHandler(errorHandler);

        // Notification channels exist only from API 26. Low importance shows the upload
        // notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //If on Oreo then notification channel is required.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            String channelName = getString(R.string.app_name) + " Uploading Service";
            NotificationChannel channel = new NotificationChannel("UploadService", channelName, NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(channel);
        }


        // The channel id given here must match the channel created above, or upload notifications
        // have no channel on API 26 and later.
        UploadServiceConfig.initialize(this, "UploadService", false);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient;
        try {

            final X509TrustManager uploadTrustManager = platformTrustManager();
            // Unlike createHttpClient, the platform trust manager is used directly, without a
            // wrapper.
            final TrustManager[] uploadTrustManagers = new TrustManager[]{
                    uploadTrustManager
            };

            builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
            // Install the trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, uploadTrustManagers, new java.security.SecureRandom());
            // Create an ssl socket factory with our trust manager
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            builder.retryOnConnectionFailure(true)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS) //write timeout
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(6, 15, TimeUnit.SECONDS))
                    .addNetworkInterceptor(App::proceedWithRebuiltRequestRetry)
                    .addInterceptor(App::proceedWithRebuiltRequestLogged)
                    .cache(null)
                    .sslSocketFactory(sslSocketFactory, uploadTrustManager);

            okHttpClient = builder.build();

        } catch (Exception e) {
            e.printStackTrace();
            // If TLS setup failed, uploads still get a client, with the default settings plus
            // anything applied before the failure.
            okHttpClient = builder.build();
        }

        UploadServiceConfig.setHttpStack(new OkHttpStack(okHttpClient));
        // 65536 bytes is a 64 KiB buffer for reading file data.
        UploadServiceConfig.setBufferSizeBytes(65536);
        // The library's order is initial wait, maximum wait, multiplier, then default maximum
        // retries. With 0 default retries, a failed upload is not retried unless its request sets
        // its own limit.
        UploadServiceConfig.setRetryPolicy(new RetryPolicyConfig(1, 10, 1, 0));

        // This standard property turns off connection reuse for HttpURLConnection; it does not
        // change the OkHttp pools above.
        System.setProperty("http.keepAlive", String.valueOf(false));

        UploadServiceConfig.setNotificationHandlerFactory(upload -> {
            // Each upload gets its own UploadCountNotifier. The cast requires the factory argument
            // to be an UploadService.
            return new UploadCountNotifier((UploadService) upload);
        });

        LockManager manager = LockManager.getInstance();
        // With the lock enabled, LockManager shows LockActivity when the lock has to be passed,
        // using the launcher icon as its logo.
        manager.enableAppLock(this, LockActivity.class);
        manager.getAppLock().setLogoId(R.mipmap.ic_launcher);

        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                // You can pass your own memory cache implementation
                .memoryCache(new LruMemoryCache(100 * 1024 * 1024))
                .imageDownloader(new HttpsImageDownloader(this, 5000, 20000))
                .diskCacheSize(200 * 1024 * 1024)
                .memoryCacheSize(40 * 1024 * 1024)
                .threadPoolSize(10)
                .build());
    }

    /**
     * Forwards an unchanged copy of the request on each network attempt; it adds no retry handling
     * of its own.
     */
    private static Response proceedWithRebuiltRequestRetry(Interceptor.Chain chain) throws IOException {

        Request builder1 = chain.request().newBuilder().build();


        return chain.proceed(builder1);
    }

    /**
     * Runs once per upload call and forwards an unchanged copy of the request; it writes no log.
     */
    private static Response proceedWithRebuiltRequestLogged(Interceptor.Chain chain) throws IOException {

        Request builder1 = chain.request().newBuilder().build();


        return chain.proceed(builder1);
    }
}
