/*
 * Dialog button listener that cancels its dialog on click, which also fires any cancel listener
 * set on that dialog.
 */
package app.handlers;

import android.content.DialogInterface;

import org.elvinex.activities.ImageSliderActivity;

public class ImageCancelListener implements DialogInterface.OnClickListener {
    public ImageCancelListener(ImageSliderActivity activity) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
