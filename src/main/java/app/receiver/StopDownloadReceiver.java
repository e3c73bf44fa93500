package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.elvinex.services.DownloadContentService;

public class StopDownloadReceiver extends BroadcastReceiver {

    public static boolean stopRequested;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getBooleanExtra("STOP_DOWNLOAD", false)) {
            context.stopService(new Intent(context, DownloadContentService.class));
        }
    }
}
