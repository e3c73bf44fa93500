/*
 * Forwards every click on the view it is attached to to openMusic on the DashboardFragment it was
 * built with.
 */
package app.myfiles;

import android.view.View;

public class OpenMusicClickListener implements View.OnClickListener {
    public final DashboardFragment host;
    public OpenMusicClickListener(DashboardFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        host.openMusic();
    }
}
