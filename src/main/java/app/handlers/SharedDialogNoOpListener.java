/*
 * Dialog button listener with an empty body, used for the "No" choice; its activity argument is
 * ignored.
 */
package app.handlers;

import android.content.DialogInterface;

import org.elvinex.activities.SharedScreenActivity;

public class SharedDialogNoOpListener implements DialogInterface.OnClickListener {
    public SharedDialogNoOpListener(SharedScreenActivity activity) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
