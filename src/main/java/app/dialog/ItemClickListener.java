/*
 * Click handler for one action-sheet row: it reports the bound item and position to the owning
 * dialog's callback, then closes that dialog.
 */
package app.dialog;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final ActionItem item;
    public final int position;
    public final ActionSheetDialog dialog;

    @Override
    public final void onClick(View view) {
        // Read at click time, so a callback set on the dialog after this listener was built is
        // still used.
        ItemClickCallback itemClickCallback = dialog.itemClickCallback;
        if (itemClickCallback != null) {
            itemClickCallback.onItemClick(item, position);
        }
        // Runs after the callback, even when none is set, so every click closes the dialog.
        dialog.dismiss();
    }

    // Only the second int argument is kept; the first and last are ignored.
    public ItemClickListener(ActionItem item, int unusedIndex, int position, ActionSheetDialog dialog, int unusedValue) {
        this.item = item;
        this.position = position;
        this.dialog = dialog;
    }
}
