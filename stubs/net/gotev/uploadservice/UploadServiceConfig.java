// Stand-in for gotev upload service 4.x net.gotev.uploadservice.UploadServiceConfig: global settings of the uploads.
package net.gotev.uploadservice;

import android.app.Application;

import kotlin.jvm.functions.Function1;

import net.gotev.uploadservice.data.RetryPolicyConfig;
import net.gotev.uploadservice.network.HttpStack;
import net.gotev.uploadservice.observer.task.UploadTaskObserver;
import net.gotev.uploadservice.okhttp.OkHttpStack;

public final class UploadServiceConfig {
    private static Application context;
    private static String defaultNotificationChannel;
    private static boolean debug;
    private static HttpStack httpStack;
    private static int bufferSizeBytes = 4096;
    private static RetryPolicyConfig retryPolicy = new RetryPolicyConfig(1, 100, 2, 3);
    private static Function1<UploadService, UploadTaskObserver> notificationHandlerFactory;

    private UploadServiceConfig() {
    }

    public static void initialize(Application context, String defaultNotificationChannel, boolean debug) {
        UploadServiceConfig.context = context;
        UploadServiceConfig.defaultNotificationChannel = defaultNotificationChannel;
        UploadServiceConfig.debug = debug;
    }

    public static Application getContext() {
        return context;
    }

    public static String getDefaultNotificationChannel() {
        return defaultNotificationChannel;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static synchronized HttpStack getHttpStack() {
        if (httpStack == null) {
            httpStack = new OkHttpStack();
        }
        return httpStack;
    }

    public static synchronized void setHttpStack(HttpStack httpStack) {
        UploadServiceConfig.httpStack = httpStack;
    }

    public static int getBufferSizeBytes() {
        return bufferSizeBytes;
    }

    public static void setBufferSizeBytes(int bufferSizeBytes) {
        if (bufferSizeBytes < 256) {
            throw new IllegalArgumentException("Buffer size should be at least 256 bytes");
        }
        UploadServiceConfig.bufferSizeBytes = bufferSizeBytes;
    }

    public static RetryPolicyConfig getRetryPolicy() {
        return retryPolicy;
    }

    public static void setRetryPolicy(RetryPolicyConfig retryPolicy) {
        UploadServiceConfig.retryPolicy = retryPolicy;
    }

    public static Function1<UploadService, UploadTaskObserver> getNotificationHandlerFactory() {
        return notificationHandlerFactory;
    }

    /** The factory is called once, with an UploadService object that is not a running service. */
    public static void setNotificationHandlerFactory(Function1<UploadService, UploadTaskObserver> factory) {
        notificationHandlerFactory = factory;
    }
}
