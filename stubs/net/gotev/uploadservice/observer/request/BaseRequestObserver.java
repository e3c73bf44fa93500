// Stand-in for gotev upload service 4.x net.gotev.uploadservice.observer.request.BaseRequestObserver: passes upload events to a delegate while registered.
package net.gotev.uploadservice.observer.request;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function1;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.data.UploadStatus;
import net.gotev.uploadservice.network.ServerResponse;

public class BaseRequestObserver {
    private static final List<BaseRequestObserver> REGISTERED = new CopyOnWriteArrayList<>();

    protected final Context context;
    protected final RequestObserverDelegate delegate;
    protected final Function1<UploadInfo, Boolean> shouldAcceptEventsFrom;

    public BaseRequestObserver(Context context, RequestObserverDelegate delegate,
                               Function1<UploadInfo, Boolean> shouldAcceptEventsFrom) {
        this.context = context;
        this.delegate = delegate;
        this.shouldAcceptEventsFrom = shouldAcceptEventsFrom;
    }

    public void register() {
        if (!REGISTERED.contains(this)) {
            REGISTERED.add(this);
        }
    }

    public void unregister() {
        REGISTERED.remove(this);
    }

    /** Called by the upload tasks, on the main thread, for each event of an upload. */
    public static void deliver(UploadStatus status, UploadInfo info, ServerResponse response, Throwable exception) {
        for (BaseRequestObserver observer : REGISTERED) {
            observer.onEvent(status, info, response, exception);
        }
    }

    protected void onEvent(UploadStatus status, UploadInfo info, ServerResponse response, Throwable exception) {
        if (shouldAcceptEventsFrom != null && !Boolean.TRUE.equals(shouldAcceptEventsFrom.invoke(info))) {
            return;
        }
        switch (status) {
            case InProgress:
                delegate.onProgress(context, info);
                break;
            case Success:
                delegate.onSuccess(context, info, response);
                break;
            case Error:
                delegate.onError(context, info, exception);
                break;
            case Completed:
                delegate.onCompleted(context, info);
                break;
        }
    }
}
