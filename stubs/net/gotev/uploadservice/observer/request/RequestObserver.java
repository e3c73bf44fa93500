// Stand-in for gotev upload service 4.x net.gotev.uploadservice.observer.request.RequestObserver: while its lifecycle
// owner is resumed, follows the upload it was subscribed to, or every upload when it was never subscribed.
package net.gotev.uploadservice.observer.request;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import net.gotev.uploadservice.UploadRequest;
import net.gotev.uploadservice.UploadService;
import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.data.UploadStatus;
import net.gotev.uploadservice.network.ServerResponse;

public class RequestObserver extends BaseRequestObserver implements LifecycleEventObserver {
    private String subscribedUploadID;
    private boolean subscribed;

    public RequestObserver(Context context, LifecycleOwner lifecycleOwner, RequestObserverDelegate delegate) {
        super(context, delegate, null);
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /** Starts the request and follows its events. */
    public void subscribe(UploadRequest<?> request) {
        subscribed = true;
        subscribedUploadID = request.startUpload();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            register();
            if (subscribedUploadID != null && !UploadService.getTaskList().contains(subscribedUploadID)) {
                subscribedUploadID = null;
                delegate.onCompletedWhileNotObserving();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            unregister();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
        }
    }

    @Override
    protected void onEvent(UploadStatus status, UploadInfo info, ServerResponse response, Throwable exception) {
        if (subscribed && (subscribedUploadID == null || !subscribedUploadID.equals(info.getUploadId()))) {
            return;
        }
        super.onEvent(status, info, response, exception);
        if (status == UploadStatus.Completed) {
            subscribedUploadID = null;
        }
    }
}
