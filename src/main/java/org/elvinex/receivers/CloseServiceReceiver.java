/*
 * Stops background transfers when a broadcast asks for it, with the STOP_UPLOAD and STOP_DOWNLOAD
 * boolean extras picking the work and each counting as false when absent. To stop uploads it
 * resets upload state, cancels every upload in the upload library, stops the upload service, tells
 * in-app listeners through a local broadcast and then clears the stored upload rows. If an intent
 * sets both flags, both branches run, uploads first.
 */
package org.elvinex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.UploadDao;
import app.base.events.DownloadEvents;
import app.base.events.UploadEvents;
import app.base.utils.CommonUtils;

import net.gotev.uploadservice.UploadService;

import org.elvinex.services.UploadFileService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class CloseServiceReceiver extends BroadcastReceiver {
    public static boolean stopRequested;

    @Override
    public void onReceive(Context context, final Intent intent) {
        // A null intent is ignored, so nothing is stopped.
        if (intent != null) {
            boolean isStopUploadTriggered = intent.getBooleanExtra("STOP_UPLOAD", false);
            boolean isStopDownloadTriggered = intent.getBooleanExtra("STOP_DOWNLOAD", false);
            if (isStopUploadTriggered) {
                Log.d("CloseServiceReceiver", "stopUploadService: ");
                CommonUtils.resetUploadState(context);
                UploadService.stopAllUploads();
                context.stopService(new Intent(context, UploadFileService.class));
                // A local broadcast reaches only receivers registered inside this app process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(UploadEvents.ACTION_STOP_UPLOAD));
                // Drop the pending upload entries once the upload service is stopped
                AppDatabase.getInstance(context).database.getUploadsDao().deleteAll();
            }
            if (isStopDownloadTriggered) {
                context.stopService(new Intent(context, UploadFileService.class));
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(DownloadEvents.ACTION_STOP_DOWNLOAD));
            }
        }
    }
}
