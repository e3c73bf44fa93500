// Stand-in for gotev upload service 4.x net.gotev.uploadservice.observer.task.AbstractSingleNotificationHandler:
// one notification for all uploads, whose content the subclass fills in from the state of every task.
package net.gotev.uploadservice.observer.task;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.gotev.uploadservice.UploadService;
import net.gotev.uploadservice.UploadServiceConfig;
import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.data.UploadNotificationConfig;
import net.gotev.uploadservice.data.UploadNotificationStatusConfig;
import net.gotev.uploadservice.exceptions.UserCancelledUploadException;
import net.gotev.uploadservice.network.ServerResponse;

public abstract class AbstractSingleNotificationHandler implements UploadTaskObserver {
    private static final int NOTIFICATION_ID = 1234;

    public enum TaskStatus { InProgress, Succeeded, Failed, Cancelled }

    public static class TaskData {
        private final TaskStatus status;
        private final UploadInfo info;
        private final UploadNotificationStatusConfig config;

        public TaskData(TaskStatus status, UploadInfo info, UploadNotificationStatusConfig config) {
            this.status = status;
            this.info = info;
            this.config = config;
        }

        public TaskStatus getStatus() {
            return status;
        }

        public UploadInfo getInfo() {
            return info;
        }

        public UploadNotificationStatusConfig getConfig() {
            return config;
        }
    }

    private final UploadService service;
    private final Map<String, TaskData> tasks = new LinkedHashMap<>();

    public AbstractSingleNotificationHandler(UploadService service) {
        this.service = service;
    }

    /** Fills the builder from the tasks; returning null removes the notification. */
    public abstract NotificationCompat.Builder updateNotification(NotificationManager notificationManager,
                                                                  NotificationCompat.Builder notificationBuilder,
                                                                  Map<String, TaskData> tasks);

    @Override
    public void onStart(UploadInfo info, int notificationId, UploadNotificationConfig config) {
        update(info, TaskStatus.InProgress, config == null ? null : config.getProgress());
    }

    @Override
    public void onProgress(UploadInfo info, int notificationId, UploadNotificationConfig config) {
        update(info, TaskStatus.InProgress, config == null ? null : config.getProgress());
    }

    @Override
    public void onSuccess(UploadInfo info, int notificationId, UploadNotificationConfig config, ServerResponse response) {
        update(info, TaskStatus.Succeeded, config == null ? null : config.getSuccess());
    }

    @Override
    public void onError(UploadInfo info, int notificationId, UploadNotificationConfig config, Throwable exception) {
        if (exception instanceof UserCancelledUploadException) {
            update(info, TaskStatus.Cancelled, config == null ? null : config.getCancelled());
        } else {
            update(info, TaskStatus.Failed, config == null ? null : config.getError());
        }
    }

    @Override
    public void onCompleted(UploadInfo info, int notificationId, UploadNotificationConfig config) {
        tasks.remove(info.getUploadId());
        post();
    }

    private void update(UploadInfo info, TaskStatus status, UploadNotificationStatusConfig config) {
        tasks.put(info.getUploadId(), new TaskData(status, info, config));
        post();
    }

    private void post() {
        Context context = UploadServiceConfig.getContext();
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (tasks.isEmpty()) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, UploadServiceConfig.getDefaultNotificationChannel())
                .setSmallIcon(android.R.drawable.stat_sys_upload)
                .setOnlyAlertOnce(true);
        NotificationCompat.Builder result = updateNotification(manager, builder, Collections.unmodifiableMap(tasks));
        if (result == null) {
            manager.cancel(NOTIFICATION_ID);
        } else {
            manager.notify(NOTIFICATION_ID, result.build());
        }
    }
}
