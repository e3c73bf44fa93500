/*
 * Maps options-dialog positions to actions on MainFragment2. Position 0 enters selection mode and
 * 1 opens the rename dialog. Positions 2 and 3 both call openFile, with open-with set to false and
 * true respectively. Any other position does nothing.
 */
package app.myfiles;

import app.dialog.ActionItem;
import app.dialog.ItemClickCallback;

public class OptionsDialogListener implements ItemClickCallback {
    public final MainFragment2 fragment;

    public OptionsDialogListener(MainFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ActionItem actionItem, int position) {
        switch (position) {
            case 0:
                fragment.setSelectionMode(true);
                break;
            case 1:
                MainFragment2.showRenameDialog(this.fragment, null, true, 0);
                break;
            case 2:
                this.fragment.fileOpener.setOpenWith(false);
                fragment.openFile();
                break;
            case 3:
                this.fragment.fileOpener.setOpenWith(true);
                fragment.openFile();
                break;
        }
    }
}
