// Stand-in for gotev upload service 4.x net.gotev.uploadservice.data.UploadNotificationAction: a button on an upload notification.
package net.gotev.uploadservice.data;

import android.app.PendingIntent;

public class UploadNotificationAction {
    private final int icon;
    private final CharSequence title;
    private final PendingIntent intent;

    public UploadNotificationAction(int icon, CharSequence title, PendingIntent intent) {
        this.icon = icon;
        this.title = title;
        this.intent = intent;
    }

    public int getIcon() {
        return icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public PendingIntent getIntent() {
        return intent;
    }
}
