/*
 * Forwards an action item click to DashboardFragment.openCategory with the clicked position; the
 * ActionItem itself is ignored.
 */
package app.myfiles;

import app.dialog.ItemClickCallback;
import app.dialog.ActionItem;

public class PageSelectedListener implements ItemClickCallback {
    public final DashboardFragment host;

    public PageSelectedListener(DashboardFragment host1) {
        this.host = host1;
    }

    @Override
    public final void onItemClick(ActionItem actionItem, int position) {
        host.openCategory(position);
    }
}
