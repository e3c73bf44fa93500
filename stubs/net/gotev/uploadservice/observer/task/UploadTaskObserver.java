// Stand-in for gotev upload service 4.x net.gotev.uploadservice.observer.task.UploadTaskObserver: what a notification handler hears from the upload tasks (on the main thread).
package net.gotev.uploadservice.observer.task;

import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.data.UploadNotificationConfig;
import net.gotev.uploadservice.network.ServerResponse;

public interface UploadTaskObserver {
    void onStart(UploadInfo info, int notificationId, UploadNotificationConfig notificationConfig);

    void onProgress(UploadInfo info, int notificationId, UploadNotificationConfig notificationConfig);

    void onSuccess(UploadInfo info, int notificationId, UploadNotificationConfig notificationConfig, ServerResponse response);

    void onError(UploadInfo info, int notificationId, UploadNotificationConfig notificationConfig, Throwable exception);

    void onCompleted(UploadInfo info, int notificationId, UploadNotificationConfig notificationConfig);
}
