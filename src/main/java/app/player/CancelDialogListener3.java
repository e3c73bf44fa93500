/*
 * Dialog button listener that cancels its dialog whichever button is pressed; the owner argument
 * is not stored.
 */
package app.player;

import android.content.DialogInterface;

public class CancelDialogListener3 implements DialogInterface.OnClickListener {
    public CancelDialogListener3(AudioPlayerFragment ignored_owner) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
