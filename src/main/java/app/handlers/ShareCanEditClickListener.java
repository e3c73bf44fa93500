/*
 * Access-sheet option that passes CAN_EDIT to the sheet's accessListener and then dismisses the
 * sheet, so the choice is delivered before the sheet closes.
 */
package app.handlers;

import android.view.View;

import org.elvinex.activities.ShareScreenActivity;

public class ShareCanEditClickListener implements View.OnClickListener {
    private final ShareScreenActivity.AccessSheet shareDialog;

    public ShareCanEditClickListener(ShareScreenActivity.AccessSheet shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onClick(View view) {
        shareDialog.accessListener.accept("CAN_EDIT");
        shareDialog.dismiss();
    }
}
