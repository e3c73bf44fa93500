package app.myfiles;

import app.dialog.ItemClickCallback;
import app.dialog.ActionItem;

/**
 * Maps a picked action item to the category with the same position.
 */
public class PageSelectedListener implements ItemClickCallback {
    public final ListHostFragment host;

    public PageSelectedListener(ListHostFragment host1) {
        this.host = host1;
    }

    @Override
    public final void a(j actionItem, int position) {
        host.openCategory(position);
    }
}
