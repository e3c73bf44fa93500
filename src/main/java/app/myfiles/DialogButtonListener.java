/*
 * Dialog item handler for MoveCopyFragment. Only position 0 does anything: it calls
 * showRenameDialog with a null item, true and 0.
 */
package app.myfiles;

import app.dialog.ActionItem;
import app.dialog.ItemClickCallback;

public class DialogButtonListener implements ItemClickCallback {
    public final MoveCopyFragment host;

    public DialogButtonListener(MoveCopyFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        if (position == 0) {
            MoveCopyFragment.showRenameDialog(this.host, null, true, 0);
        }
    }
}
