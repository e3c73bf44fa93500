package app.myfiles;

import app.dialog.ActionItem;
import app.dialog.ItemClickCallback;

/**
 * "Delete" of the selection confirmation sheet: starts deleting the selected items one by one.
 */
public class DeleteSelectedConfirmListener implements ItemClickCallback {
    public final PropertiesSheetFragment fragment;

    public DeleteSelectedConfirmListener(PropertiesSheetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        if (position == 0) {
            fragment.resetDeleteState();
            fragment.deleteNextItem();
        }
    }
}
