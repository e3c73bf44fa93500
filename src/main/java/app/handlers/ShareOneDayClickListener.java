/*
 * Expiry-sheet option that passes the text 1 day to the sheet's expiryListener and then dismisses
 * the sheet, delivering the choice before the sheet closes.
 */
package app.handlers;

import android.view.View;

import org.elvinex.activities.ShareScreenActivity;

public class ShareOneDayClickListener implements View.OnClickListener {
    private final ShareScreenActivity.ExpirySheet shareDialog;

    public ShareOneDayClickListener(ShareScreenActivity.ExpirySheet shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onClick(View view) {
        shareDialog.expiryListener.accept("1 day");
        shareDialog.dismiss();
    }
}
