/*
 * Routes a list dialog choice back to FileListFragment2: only the first item (position 0) acts,
 * opening the create-or-rename dialog with null, true and 0.
 */
package app.myfiles;

import app.dialog.ItemClickCallback;
import app.dialog.ActionItem;

public class ConfirmDialogListener3 implements ItemClickCallback {
    public final FileListFragment2 mainFragment;

    @Override
    public void onItemClick(ActionItem adapterView, int position) {
        if(position==0)
          FileListFragment2.showCreateOrRenameDialog(mainFragment, null, true, 0);
    }

    public ConfirmDialogListener3(FileListFragment2 context) {
        mainFragment = context;
    }
}
