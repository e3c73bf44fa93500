package app.player;

import android.content.DialogInterface;

/**
 * Cancels the dialog whose button was clicked.
 */
public class CancelDialogListener implements DialogInterface.OnClickListener {
    /**
     * The owner is not kept, because cancelling needs only the dialog passed to onClick.
     */
    public CancelDialogListener(FilePropertiesFragment ignored_owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
