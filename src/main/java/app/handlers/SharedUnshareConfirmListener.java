/*
 * Handles the "Yes" button of the unshare-all confirmation by calling
 * SharedScreenActivity.requestAgStatus with its activity; the dialog and button index are not
 * used.
 */
package app.handlers;

import android.content.DialogInterface;

import org.elvinex.activities.SharedScreenActivity;

public class SharedUnshareConfirmListener implements DialogInterface.OnClickListener {
    public final SharedScreenActivity activity;

    public SharedUnshareConfirmListener(SharedScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedScreenActivity.requestAgStatus(activity);
    }
}
