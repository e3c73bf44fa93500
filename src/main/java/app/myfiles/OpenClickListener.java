/*
 * Opens the host fragment's share dialog on any click, whichever view was clicked.
 */
package app.myfiles;

import android.view.View;

public class OpenClickListener implements View.OnClickListener {
    public final FileTypeFragment host;
    public OpenClickListener(FileTypeFragment i)
    {
        host = i;
    }

    @Override
    public void onClick(View v) {

        host.showShareDialog();
    }
}
