package app.handlers;

import android.view.View;

import org.elvinex.activities.ShareScreenActivity;

public class ShareNeverClickListener implements View.OnClickListener{
    public final ShareScreenActivity.ExpirySheet sharePanel;

    public ShareNeverClickListener(ShareScreenActivity.ExpirySheet sharePanel) {
        this.sharePanel = sharePanel;
    }

    @Override
    public void onClick(View v) {
        sharePanel.expiryListener.accept(
                "Never");
        sharePanel.dismiss();
    }
}
