package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.elvinex.services.DownloadContentService;

/**
 * Stops the downloads from the notification's stop action. isRunning is true while
 * DownloadContentService runs.
 */
public class DownloadStopReceiver extends BroadcastReceiver {

    public static boolean isRunning;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getBooleanExtra("STOP_DOWNLOAD", false)) {
            context.stopService(new Intent(context, DownloadContentService.class));
        }
    }
}
