// Stand-in for gotev upload service 4.x net.gotev.uploadservice.observer.request.RequestObserverDelegate: upload events as the app receives them (on the main thread).
package net.gotev.uploadservice.observer.request;

import android.content.Context;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;

public interface RequestObserverDelegate {
    void onProgress(Context context, UploadInfo uploadInfo);

    void onSuccess(Context context, UploadInfo uploadInfo, ServerResponse serverResponse);

    void onError(Context context, UploadInfo uploadInfo, Throwable exception);

    /** After onSuccess or onError. */
    void onCompleted(Context context, UploadInfo uploadInfo);

    /** The observed upload ended while this observer was not listening. */
    void onCompletedWhileNotObserving();
}
