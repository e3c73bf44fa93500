/*
 * Calls openRecentActivity on the DashboardFragment for every click, whichever View was clicked.
 */
package app.myfiles;

import android.view.View;

public class PagerTopClickListener implements View.OnClickListener {
    public final DashboardFragment host;

    public PagerTopClickListener(DashboardFragment host1) {
        this.host = host1;
    }

    @Override
    public final void onClick(View v) {
        host.openRecentActivity();
    }
}
