// Stand-in for gotev upload service 4.x net.gotev.uploadservice.UploadRequest: the settings every upload shares, and starting it.
package net.gotev.uploadservice;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.UUID;

import kotlin.jvm.functions.Function2;

import net.gotev.uploadservice.data.UploadFile;
import net.gotev.uploadservice.data.UploadNotificationConfig;
import net.gotev.uploadservice.observer.request.RequestObserver;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

public abstract class UploadRequest<B extends UploadRequest<B>> {
    protected final Context context;
    protected final String serverUrl;
    protected final ArrayList<UploadFile> files = new ArrayList<>();
    String uploadId = UUID.randomUUID().toString();
    int maxRetries = UploadServiceConfig.getRetryPolicy().getDefaultMaxRetries();
    Function2<Context, String, UploadNotificationConfig> notificationConfig;

    public UploadRequest(Context context, String serverUrl) {
        if (serverUrl == null || serverUrl.trim().isEmpty()) {
            throw new IllegalArgumentException("Server URL cannot be empty");
        }
        this.context = context;
        this.serverUrl = serverUrl;
    }

    @SuppressWarnings("unchecked")
    protected final B self() {
        return (B) this;
    }

    public B setUploadID(String uploadID) {
        this.uploadId = uploadID;
        return self();
    }

    public B setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return self();
    }

    public B setNotificationConfig(Function2<Context, String, UploadNotificationConfig> config) {
        this.notificationConfig = config;
        return self();
    }

    /** Starts the upload in the background and returns its id; an id already running is not started again. */
    public String startUpload() {
        if (files.isEmpty()) {
            throw new IllegalArgumentException("Set the file to be used in the request body first!");
        }
        UploadService.start(new UploadTask(this));
        return uploadId;
    }

    /** Starts the upload and reports its events to the delegate while the lifecycle owner is resumed. */
    public RequestObserver subscribe(Context context, LifecycleOwner lifecycleOwner, RequestObserverDelegate delegate) {
        RequestObserver observer = new RequestObserver(context, lifecycleOwner, delegate);
        observer.subscribe(this);
        return observer;
    }
}
