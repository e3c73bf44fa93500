// Stand-in for gotev upload service 4.x net.gotev.uploadservice.UploadService. Uploads run on a plain thread pool
// here (the service is never started); the statics list and stop the running uploads.
package net.gotev.uploadservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;

import net.gotev.uploadservice.observer.task.UploadTaskObserver;

public class UploadService extends Service {
    private static final LinkedHashMap<String, UploadTask> TASKS = new LinkedHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "UploadService");
        thread.setDaemon(true);
        return thread;
    });
    private static UploadTaskObserver notificationHandler;

    /** Ids of the uploads that are queued or running. */
    public static synchronized List<String> getTaskList() {
        return new ArrayList<>(TASKS.keySet());
    }

    /** The upload ends with onError(UserCancelledUploadException). */
    public static synchronized void stopUpload(String uploadId) {
        UploadTask task = TASKS.get(uploadId);
        if (task != null) {
            task.cancel();
        }
    }

    public static synchronized void stopAllUploads() {
        for (UploadTask task : TASKS.values()) {
            task.cancel();
        }
    }

    /** False when an upload with the same id is still running; it is then not started twice. */
    static synchronized boolean start(UploadTask task) {
        if (TASKS.containsKey(task.uploadId)) {
            return false;
        }
        TASKS.put(task.uploadId, task);
        EXECUTOR.execute(task);
        return true;
    }

    static synchronized void finished(UploadTask task) {
        if (TASKS.get(task.uploadId) == task) {
            TASKS.remove(task.uploadId);
        }
    }

    /** The handler made by UploadServiceConfig's notification handler factory, or null without one. */
    static synchronized UploadTaskObserver notificationHandler() {
        Function1<UploadService, UploadTaskObserver> factory = UploadServiceConfig.getNotificationHandlerFactory();
        if (notificationHandler == null && factory != null) {
            notificationHandler = factory.invoke(new UploadService());
        }
        return notificationHandler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
