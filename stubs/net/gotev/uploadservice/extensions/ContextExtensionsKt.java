// Stand-in for gotev upload service 4.x net.gotev.uploadservice.extensions.ContextExtensionsKt (Context extensions):
// the PendingIntent that cancels one upload, e.g. for a notification action.
package net.gotev.uploadservice.extensions;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import net.gotev.uploadservice.UploadService;

public final class ContextExtensionsKt {
    private static final String EXTRA_UPLOAD_ID = "uploadId";
    private static BroadcastReceiver receiver;

    private ContextExtensionsKt() {
    }

    /** Sending it stops the upload with this id (while the app's process runs). */
    public static PendingIntent getCancelUploadIntent(Context context, String uploadId) {
        String action = context.getPackageName() + ".uploadservice.broadcast.cancel";
        registerReceiver(context.getApplicationContext() != null ? context.getApplicationContext() : context, action);
        Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtra(EXTRA_UPLOAD_ID, uploadId);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getBroadcast(context, uploadId.hashCode(), intent, flags);
    }

    private static synchronized void registerReceiver(Context context, String action) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String uploadId = intent.getStringExtra(EXTRA_UPLOAD_ID);
                if (uploadId != null) {
                    UploadService.stopUpload(uploadId);
                }
            }
        };
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
