/*
 * Forwards every click on the view it is attached to to openPhotos on the DashboardFragment it was
 * built with.
 */
package app.myfiles;

import android.view.View;

public class OpenPhotosClickListener implements View.OnClickListener {
    public final DashboardFragment host;
    public OpenPhotosClickListener(DashboardFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        host.openPhotos();
    }
}
