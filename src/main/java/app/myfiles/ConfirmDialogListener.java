/*
 * Handles a click in a confirm dialog's action list: position 0 deletes the held Content through
 * the owning FileListFragment2, and any other position does nothing.
 */
package app.myfiles;

import org.elvinex.models.Content;

import app.dialog.ActionItem;
import app.dialog.ItemClickCallback;

public class ConfirmDialogListener implements ItemClickCallback {

    public final FileListFragment2 owner;
    public final Content content;

    public ConfirmDialogListener(FileListFragment2 fileListFragment, Content content) {
        owner = fileListFragment;
        this.content = content;
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        if (position == 0) {
            FileListFragment2.deleteItem(owner, this.content);
        }
    }
}
