/*
 * Forwards every click on the view it is attached to to openDocuments on the DashboardFragment it
 * was built with.
 */
package app.myfiles;

import android.view.View;

public class OpenDocumentsClickListener implements View.OnClickListener {
    public final DashboardFragment host;
    public OpenDocumentsClickListener(DashboardFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        host.openDocuments();
    }
}
