// Stand-in for gotev upload service 4.x net.gotev.uploadservice.data.UploadNotificationStatusConfig: how the notification looks in one upload state.
package net.gotev.uploadservice.data;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class UploadNotificationStatusConfig {
    private final String title;
    private final String message;
    private final int iconResourceID;
    private final int iconColorResourceID;
    private final Bitmap largeIcon;
    private final PendingIntent clickIntent;
    private final ArrayList<UploadNotificationAction> actions;
    private final boolean clearOnAction;
    private final boolean autoClear;

    public UploadNotificationStatusConfig(String title, String message, int iconResourceID, int iconColorResourceID,
                                          Bitmap largeIcon, PendingIntent clickIntent,
                                          ArrayList<UploadNotificationAction> actions, boolean clearOnAction) {
        this(title, message, iconResourceID, iconColorResourceID, largeIcon, clickIntent, actions, clearOnAction, false);
    }

    public UploadNotificationStatusConfig(String title, String message, int iconResourceID, int iconColorResourceID,
                                          Bitmap largeIcon, PendingIntent clickIntent,
                                          ArrayList<UploadNotificationAction> actions, boolean clearOnAction,
                                          boolean autoClear) {
        this.title = title;
        this.message = message;
        this.iconResourceID = iconResourceID;
        this.iconColorResourceID = iconColorResourceID;
        this.largeIcon = largeIcon;
        this.clickIntent = clickIntent;
        this.actions = actions != null ? actions : new ArrayList<>();
        this.clearOnAction = clearOnAction;
        this.autoClear = autoClear;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getIconResourceID() {
        return iconResourceID;
    }

    public int getIconColorResourceID() {
        return iconColorResourceID;
    }

    public Bitmap getLargeIcon() {
        return largeIcon;
    }

    public PendingIntent getClickIntent() {
        return clickIntent;
    }

    public ArrayList<UploadNotificationAction> getActions() {
        return actions;
    }

    public boolean getClearOnAction() {
        return clearOnAction;
    }

    public boolean getAutoClear() {
        return autoClear;
    }
}
