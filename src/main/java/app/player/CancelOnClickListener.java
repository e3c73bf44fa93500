/*
 * Dialog button listener whose click cancels the dialog; its constructor discards the given
 * fragment argument.
 */
package app.player;

import android.content.DialogInterface;

public class CancelOnClickListener implements DialogInterface.OnClickListener{

    public CancelOnClickListener(ImageSliderFragment imageSliderFragment)   {

    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
