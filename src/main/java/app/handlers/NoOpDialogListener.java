/*
 * Dialog button listener with an empty click handler, for buttons that need no action beyond the
 * dialog's own handling.
 */
package app.handlers;

import android.content.DialogInterface;

import org.elvinex.activities.SharedScreenActivity;

public class NoOpDialogListener implements DialogInterface.OnClickListener {

    public NoOpDialogListener(SharedScreenActivity activity) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
