/*
 * Runs as a foreground service that clears downloads while a notification stays on screen. The
 * notification channel is created on Android O and later, and the notification is posted in
 * onCreate. Android calls onCreate before the first start command, so the notification is already
 * showing when clearing begins. Each start command passes the clearing work to
 * HelperClass.clearDownloads, along with a callback that holds this service.
 */
package org.elvinex.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.idrive.elvinex.R;

import app.callback.ServiceCallback;
import app.receiver.DownloadStopReceiver;
import app.util.HelperClass;

import org.elvinex.activities.UploadDownloadActivity;

public class DownloadClearService extends Service {
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public Notification notification;


    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26, and the builder below names this channel
        // id. On newer devices the channel must therefore exist before the notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "com.idrive.zipdrivedownload";
            String channelName = getString(R.string.app_name) + " Cancelling Downloads";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }

        notificationBuilder = new NotificationCompat.Builder(this, "com.idrive.zipdrivedownload");
        Intent intent1 = new Intent(this, UploadDownloadActivity.class);
        intent1.putExtra("IS_UPLOAD_TAB", false);
        // Tapping the notification opens the transfer screen on its download tab, because
        // IS_UPLOAD_TAB is false.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intent2 = new Intent(this, DownloadStopReceiver.class);
        intent2.putExtra("STOP_DOWNLOAD", true);
        PendingIntent pendingIntentStopDown = PendingIntent.getBroadcast(this, 266, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setAutoCancel(true);
        int max = 0;
        int progress = 0;
        // A max of zero with indeterminate set to true shows a moving bar with no percentage.
        notificationBuilder.setProgress(max, progress, true);
        notificationBuilder.setVibrate(new long[]{100, 100, 100});
        notificationBuilder.setContentIntent(pendingIntent);
        // An ongoing notification cannot be swiped away while the service is in the foreground.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setTicker("File Downloading...");
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_upload);
        notificationBuilder.setContentTitle(getString(R.string.app_name) + " Cancelling Downloads");
        notificationBuilder.setContentIntent(pendingIntent);
        notification = notificationBuilder.build();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationBuilder.setPriority(NotificationManager.IMPORTANCE_HIGH);
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(12, notification);
        }
        // Id 12 differs from the 10 used by DownloadContentService, so the two services'
        // notifications do not replace each other.
        startForeground(12, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        // Every start command begins a new clearing pass. The callback receives this service so
        // that the clearing code can reach it when it is done.
        HelperClass.clearDownloads(this, new ClearCallback(this) {
            @Override
            public void onFinish() {

            }
        });
        // START_STICKY asks the system to recreate the service after it is killed. A restart may
        // deliver a null intent, which is harmless here because the intent is not read.
        return START_STICKY;
    }

    /**
     * Told when the downloads have been cleared; the clearing stops its service through it.
     */
    public static class ClearCallback implements ServiceCallback {
        /**
         * Set once in the constructor and never reassigned.
         */
        public final DownloadClearService service;

        public ClearCallback(DownloadClearService service) {
            this.service = service;
        }

        public void onFinish() {
        }
    }
}
