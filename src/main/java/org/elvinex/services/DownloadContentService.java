/*
 * Runs downloads in a foreground service. It takes the file list that the screen leaves in
 * AppState.downloads and works through the static downloadQueue. startAllDownload scans the queue
 * and starts items that have no status yet: up to maxConcurrent on the first pass and one per pass
 * after that. Each transfer's progress listener reports to onFileDownloaded or
 * onFileDownloadFailed. These record the result on the item, store it in the downloads table and
 * run another pass to fill the freed slot. When a pass starts nothing and no item is RUNNING,
 * finishDownloads reports to the DownloadCallback, queues a summary toast, empties the queue and
 * stops the service.
 */
package org.elvinex.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amir.downloadmanager.listener.ProgressListener;
import com.amir.downloadmanager.models.DownloadError;
import com.amir.downloadmanager.models.FileItem;
import com.amir.downloadmanager.request.UploadRequest;
import com.amir.downloadmanager.status.DownloadStatus;
import com.idrive.elvinex.R;

import app.recentfiles.dao.AppDatabase;
import app.receiver.DownloadStopReceiver;
import app.preferences.RsInfoRepository;
import app.reporting.UploadUtils;
import app.shared.AppState;
import app.util.HelperClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.elvinex.activities.UploadDownloadActivity;
import org.elvinex.appController.App;

public class DownloadContentService extends Service {

    private static final String LOG_TAG = "DownloadContentService";

    /**
     * Its canShowToast decides whether finishDownloads shows the summary toast.
     */
    public RsInfoRepository downloadHelper;
    public DownloadCallback listener;
    /**
     * Number of downloads one pass may start before limitReached is set.
     */
    public int maxConcurrent = 2;
    /**
     * Incremented on every start and decremented on every result. It is reset to zero in onCreate,
     * when a new list arrives and in finishDownloads.
     */
    public int activeCount = 0;
    /**
     * Counts starts since the last reset. It appears only in the start log line.
     */
    public int startedCount = 0;
    /**
     * True while a startAllDownload pass runs. A result reported during that time only increments
     * deferredCount instead of starting a nested pass.
     */
    public boolean scheduling = false;
    /**
     * Once set, each later pass stops scanning right after it starts one download. Only a new list
     * from onStartCommand clears it again.
     */
    public boolean limitReached = false;
    /**
     * Results reported during a pass. At the end of a pass one is taken off and the pass runs
     * again, so two deferred results lead to two more passes.
     */
    public int deferredCount = 0;
    /**
     * The queue is static, so it is shared by every instance of this service and outlives any one
     * of them.
     */
    public static List<FileItem> downloadQueue = new ArrayList<>();
    static HashMap<String, Integer> percentMap = new HashMap<>();
    /**
     * Recomputed by every finishDownloads call and read later by the posted toast runnable.
     */
    public boolean allSucceeded = true;
    /**
     * Keeps the summary toast to at most once per service instance. Only onCreate clears it.
     */
    public boolean failureToastShown = false;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public Notification notification;
    public final IBinder binder = new LocalBinder();
    /**
     * Registered in onCreate and removed in onDestroy. A refresh request appends the waiting list
     * to the queue but starts nothing itself; the new items are picked up by the next
     * startAllDownload pass.
     */
    public BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppState appState = AppState.INSTANCE;
            if (intent == null) return;
            boolean isCancel = intent.getBooleanExtra("IS_CANCEL", false);
            boolean isRefresh = intent.getBooleanExtra("IS_REFRESH", false);
            if (isCancel) {
                int reqId = intent.getIntExtra("REQ_ID", 0);
                String callTag = intent.getStringExtra("TAG");
                Log.d(LOG_TAG, "onReceive: cancel receiver call tag is " + callTag + " req id is " + reqId);
            } else if (isRefresh) {
                Log.d(LOG_TAG, "onReceive: refresh");
                final boolean isAppUploadList = (appState.downloads != null);
                if (!isAppUploadList) return;
                List<FileItem> contentToBeDownloaded = appState.downloads;
                // Clearing the shared field hands the list over to this service, so a later
                // refresh or start command does not enqueue it a second time.
                appState.downloads = null;
                if (contentToBeDownloaded != null) {
                    // Takes the same lock as the synchronized methods, so the queue does not
                    // change in the middle of a scheduling pass.
                    synchronized (DownloadContentService.this) {
                        downloadQueue.addAll(contentToBeDownloaded);
                    }
                } else {
                    Log.d(LOG_TAG, "onReceive: array list is null");
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        activeCount = 0;
        startedCount = 0;
        limitReached = false;
        failureToastShown = false;
        // startAllDownload checks this flag and finishes when it is false. onDestroy clears it
        // again.
        DownloadStopReceiver.isRunning = true;
        downloadHelper = new RsInfoRepository(this);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(cancelReceiver, new IntentFilter("com.idrive.zipdrivecancelReqDownload"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "com.idrive.zipdrivedownload";
            String channelName = getString(R.string.app_name) + " Downloads";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }

        // The channel id matches the one created above, which must exist on API 26 and later
        // before the notification is posted.
        notificationBuilder = new NotificationCompat.Builder(this, "com.idrive.zipdrivedownload");
        Intent intent1 = new Intent(this, UploadDownloadActivity.class);
        intent1.putExtra("IS_UPLOAD_TAB", false);
        // Tapping the notification opens the transfer screen on its download tab.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intent2 = new Intent(this, DownloadStopReceiver.class);
        intent2.putExtra("STOP_DOWNLOAD", true);
        PendingIntent pendingIntentStopDown = PendingIntent.getBroadcast(this, 266, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setAutoCancel(true);
        int max = 0;
        int progress = 0;
        notificationBuilder.setProgress(max, progress, true);
        notificationBuilder.setVibrate(new long[]{100, 100, 100});
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setTicker("File Downloading...");
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload);
        notificationBuilder.setContentTitle(getString(R.string.app_name) + " Downloading");
        notificationBuilder.setContentIntent(pendingIntent);
        notification = notificationBuilder.build();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationBuilder.setPriority(NotificationManager.IMPORTANCE_HIGH);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(10, notification);
        }
        // Id 10 ties this notification to the service. DownloadClearService uses 12, so the two
        // notifications do not replace each other.
        startForeground(10, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Lets a bound screen get this instance through LocalBinder and call setCallbacks.
        return binder;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreate registered, so it does not outlive the service.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(cancelReceiver);
        Log.d(LOG_TAG, "onDestroy: ");
        DownloadStopReceiver.isRunning = false;
        super.onDestroy();
    }

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        AppState appState = AppState.INSTANCE;
        super.onStartCommand(intent, flags, startId);
        // A null intent is what a sticky restart delivers. In that case the queue is left alone
        // and nothing new starts.
        final boolean isInitialStart = intent != null;
        if (isInitialStart) {
            final boolean isAppUploadList = (appState.downloads != null);
            if (isAppUploadList) {
                List<FileItem> contentToBeDownloaded = appState.downloads;
                appState.downloads = null;
                if (contentToBeDownloaded != null) {
                    // A new list replaces the queue and resets every counter and flag. The first
                    // pass can then start up to maxConcurrent items again.
                    downloadQueue.clear();
                    downloadQueue.addAll(contentToBeDownloaded);

                    limitReached = false;
                    startedCount = 0;
                    activeCount = 0;
                    scheduling = false;
                    startAllDownload();
                    return START_STICKY;
                }
                startedCount = 0;
                activeCount = 0;
            }

            // With no list waiting, the queue is emptied and finishDownloads stops the service.
            downloadQueue.clear();
            Log.d(LOG_TAG, "onStartCommand: contents are null");
            finishDownloads();
        }
        return START_STICKY;
    }

    /**
     * Lets a bound client reach the running service, for example to call setCallbacks.
     */
    public class LocalBinder extends Binder {
        public DownloadContentService getService() {
            return DownloadContentService.this;
        }
    }

    /**
     * The screen that is told about each download; replaces the one set before.
     */
    public void setCallbacks(DownloadCallback callback) {
        listener = callback;
    }

    public final synchronized void startAllDownload() {
        // Set before anything else so that results reported during this pass are counted as
        // deferred.
        scheduling = true;
        // Once the stop flag is cleared, every item still in the queue goes through
        // finishDownloads, and any that has not succeeded is stored there.
        if (!DownloadStopReceiver.isRunning) {
            finishDownloads();
            scheduling = false;
            return;
        }
        if (!HelperClass.isNetworkAvailable(this)) {
            finishDownloads();
            scheduling = false;
            Log.d(LOG_TAG, "startAllDownload: no internet connection.");
            return;
        }

        int readyCount = 0;
        boolean startedNewDownload = false;

        for (int i = 0; i < downloadQueue.size(); i++) {
            FileItem f = downloadQueue.get(i);
            // status is the transfer library's state for the item's token. f.getDownloadStatus()
            // is the item's own field, which this service sets.
            UploadRequest uploadRequest = HelperClass.buildUploadRequest(this, f);
            DownloadStatus status = uploadRequest
                    .getStatus(f.getToken());
            // An item whose own field already holds one of these statuses is never started again.
            // Of these, only SUCCESSFUL items are reported to the listener, and that happens on
            // every pass.
            if (f.getDownloadStatus() == DownloadStatus.RUNNING || f.getDownloadStatus() == DownloadStatus.SUCCESSFUL || f.getDownloadStatus() == DownloadStatus.FAILED || f.getDownloadStatus() == DownloadStatus.PENDING || f.getDownloadStatus() == DownloadStatus.CANCELED) {
                if (f.getDownloadStatus() == DownloadStatus.SUCCESSFUL) {
                    DownloadContentService.DownloadCallback downloadCallback = listener;
                    if (downloadCallback != null) {
                        downloadCallback.onFileDownloaded(f, f.getTotalBytes());
                    }
                }
            } else if (status == DownloadStatus.RUNNING || status == DownloadStatus.SUCCESSFUL) {
                // already running or finished, nothing to start
            } else {
                // Leftover library state for this token is cleared before the transfer is started
                // again.
                if (status == DownloadStatus.PENDING || status == DownloadStatus.FAILED || status == DownloadStatus.CANCELED) {
                    UploadUtils.resetDownload(App.instance, f.getToken());
                }
                // An item without a Uri is marked FAILED and never started, so it counts toward
                // neither readyCount nor activeCount.
                if (f.getUri() != null) {
                    startedNewDownload = true;
                    f.setDownloadStatus(DownloadStatus.RUNNING);
                    if (downloadQueue.size() > i) {
                        downloadQueue.set(i, f);
                    }

                    uploadRequest.setUri(f.getUri());

                    // A report where downloaded bytes equal the total counts as success. Any other
                    // report counts as failure, for example 40 of 100 bytes. A report of 0 of 0
                    // counts as success.
                    uploadRequest.progressListener = new ProgressListener() {
                        @Override
                        public void onUpdate(int percent, DownloadError downloadError, int totalByte, int downloadedBytes) {
                            if (totalByte == downloadedBytes)
                                onFileDownloaded(f, totalByte);
                            else {
                                onFileDownloadFailed(f, percent, totalByte, downloadedBytes, downloadError);
                            }
                        }
                    };
                    uploadRequest.prepare();
                    uploadRequest.start();
                    startedCount++;
                    activeCount++;
                    Log.d(LOG_TAG, ": Download no.(" + (i + 1) + ") " + startedCount + " Started");

                    // Example with maxConcurrent 2: the first pass starts items 1 and 2, sets
                    // limitReached and stops scanning. Each later pass then starts one more item.
                    // If the first pass found only one item to start, limitReached stays false and
                    // the next pass may start two.
                    if (limitReached) {
                        break;
                    } else {
                        readyCount++;
                        if (readyCount == maxConcurrent) {
                            limitReached = true;
                            break;
                        }
                    }
                } else {
                    f.setDownloadStatus(DownloadStatus.FAILED);
                }
            }
        }

        // When nothing new started, the service waits as long as any item is still marked RUNNING.
        // It finishes only when none is.
        if (!startedNewDownload) {
            boolean anyRunning = false;
            for (int i = 0; i < downloadQueue.size(); i++) {
                if (downloadQueue.get(i).getDownloadStatus() == DownloadStatus.RUNNING) {
                    anyRunning = true;
                    break;
                }
            }
            if (!anyRunning) finishDownloads(); //no new download has been started and no download is running so end download process
        }
        scheduling = false;

        // callbacks that arrived while scheduling trigger another pass
        if (deferredCount > 0) {
            // Each deferred result is replayed as one further pass. The recursion ends when the
            // count reaches zero.
            deferredCount -= 1;
            startAllDownload();
        }
    }

    /**
     * Records a failed report on the item, puts it back in the queue and schedules the next pass.
     * It then tells the listener and clears the token's library state. error must not be null,
     * because its text and code are read.
     */
    private synchronized void onFileDownloadFailed(FileItem f, int percent, int totalByte, int downloadedBytes, DownloadError error) {
        activeCount--;

        Log.d(LOG_TAG, ": Download Failed." + f.getTitle());

        f.getTitle();
        f.setDownloadStatus(DownloadStatus.FAILED);
        f.setDownloadedBytes(downloadedBytes);
        f.setPercent(percent);
        f.setTotalBytes(totalByte);
        f.setSpeed(0.0f);
        f.setReasonMessage(error.toString());

        // The queue entry is found by token, so whichever entry shares the token is replaced with
        // this item.
        int itemIndex = indexOfItem(f);
        if (itemIndex >= 0 && downloadQueue.size() > itemIndex) {
            downloadQueue.set(itemIndex, f);
        }

        // When a pass is running, this result is only counted, and it is replayed when that pass
        // ends.
        if (!scheduling) {
            startAllDownload();
        } else {
            deferredCount++;
        }

        if (listener != null)
            listener.onFileFail(f, error);

        // Failures with error code 1006 are not stored in the downloads table.
        if (error.code != 1006)
            AppDatabase.getInstance(App.instance).database.getDownloadsDao().insert(f);
        UploadUtils.resetDownload(App.instance, f.getToken());
    }

    /**
     * Linear scan that returns the first index whose token matches f's token, ignoring case, or -1
     * if none does. Every token in the queue must be non-null.
     */
    public final int indexOfItem(FileItem f) {
        for (int i = 0; i < downloadQueue.size(); i++) {
            if (downloadQueue.get(i).getToken().equalsIgnoreCase(f.getToken())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same flow as a failure, except that the item becomes SUCCESSFUL with percent 100. The next
     * pass is scheduled before the item is stored and before the listener hears of it.
     */
    public synchronized void onFileDownloaded(FileItem f, int totalByte) {
        activeCount--;

        Log.d(LOG_TAG, ": Download Completed." + f.getTitle());

        f.getTitle();
        f.setDownloadStatus(DownloadStatus.SUCCESSFUL);
        f.setPercent(100);
        f.setTotalBytes(totalByte);
        int itemIndex = indexOfItem(f);
        if (itemIndex >= 0 && downloadQueue.size() > itemIndex) {
            downloadQueue.set(itemIndex, f);
        }
        if (!scheduling) {
            startAllDownload();
        } else {
            deferredCount++;
        }

        AppDatabase.getInstance(App.instance).database.downloadsDao()
                .insert(f);
        if (listener != null)
            listener.onFileDownloaded(f, totalByte);
    }


    /**
     * Sums up the run and ends it. Counters are reset, each item is reported or stored, then the
     * queue is emptied and the service stops.
     */
    public synchronized void finishDownloads() {
        startedCount = 0;
        activeCount = 0;
        allSucceeded = true;
        if (downloadQueue.size() > 0) {
            for (int i = 0; i < downloadQueue.size(); i++) {
                // A successful item goes to listener.finished. Every other item is stored in the
                // downloads table and makes allSucceeded false.
                if (downloadQueue.get(i).getDownloadStatus() == DownloadStatus.SUCCESSFUL) {
                    if (listener != null) {
                        FileItem downloadItem = downloadQueue.get(i);
                        listener.finished(downloadItem);
                    }
                } else {
                    allSucceeded = false;
                    AppDatabase.getInstance(this).database.downloadsDao()
                            .insert(downloadQueue.get(i));
                }
            }
        }
        // A toast needs a looper thread, so the summary is posted to the main looper and reads the
        // fields when it runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (downloadHelper != null && downloadHelper.canShowToast()) {
                    if (downloadQueue.size() > 0) {
                        if (!failureToastShown) {
                            failureToastShown = true;
                            String message;
                            if (!allSucceeded) {
                                message = "Download Completed with some failures.";
                            } else {
                                message = "Download Completed successfully.";
                            }
                            Toast.makeText(DownloadContentService.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // Because the queue is static, emptying it here also leaves the next service instance with
        // an empty queue.
        downloadQueue.clear();
        if (listener != null) {
            listener.downloadComplete();
        }
        {
            // Stops the service, then tells the bound screen through closeService and other
            // listeners through a local broadcast with this action.
            stopSelf();
            stopService(new Intent(this, DownloadContentService.class));
            onUnbind(new Intent(this, DownloadContentService.class));

            DownloadCallback downloadCallback = listener;
            if (downloadCallback != null) {
                downloadCallback.closeService();
            }
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent("com.idrive.zipdrivestopServiceIntentDownload"));
        }

    }

    /**
     * Implemented by the bound screen. onFileDownloaded is called for each success, and again on
     * every pass for items already marked SUCCESSFUL. onFileFail is called for each failure. At
     * the end, finished is called for each successful item, followed by downloadComplete and
     * closeService.
     */
    public interface DownloadCallback {
        void onFileDownloaded(FileItem f1, int totalBytes);
        void finished(FileItem f1);
        void downloadComplete();
        void closeService();
        void onFileFail(FileItem f, DownloadError fileError);
    }
}
