// Stand-in for gotev upload service 4.x net.gotev.uploadservice.observer.request.GlobalRequestObserver: receives the events of every upload; registers itself.
package net.gotev.uploadservice.observer.request;

import android.app.Application;

import kotlin.jvm.functions.Function1;

import net.gotev.uploadservice.data.UploadInfo;

public class GlobalRequestObserver extends BaseRequestObserver {
    public GlobalRequestObserver(Application application, RequestObserverDelegate delegate) {
        this(application, delegate, null);
    }

    public GlobalRequestObserver(Application application, RequestObserverDelegate delegate,
                                 Function1<UploadInfo, Boolean> shouldAcceptEventsFrom) {
        super(application, delegate, shouldAcceptEventsFrom);
        register();
    }
}
