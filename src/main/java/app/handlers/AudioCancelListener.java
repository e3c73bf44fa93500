/*
 * Dialog button listener that cancels its dialog on click, which also fires any cancel listener
 * set on that dialog.
 */
package app.handlers;

import android.content.DialogInterface;

import org.elvinex.activities.AudioPlayerActivity;

public class AudioCancelListener implements DialogInterface.OnClickListener {

    public AudioCancelListener(AudioPlayerActivity activity) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
