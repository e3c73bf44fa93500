/*
 * Dialog button handler that only cancels the dialog it is attached to; the activity passed to the
 * constructor is neither stored nor used.
 */
package app.handlers;

import android.content.DialogInterface;

import org.elvinex.activities.SingleAudioPlayerActivity;

public class DialogCancelListener2 implements DialogInterface.OnClickListener {

    public DialogCancelListener2(SingleAudioPlayerActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
