/*
 * Click handler that refreshes a MainFragment: it sends a local refresh broadcast, then calls
 * showProgress(false), resets processIndex to zero, cancels statusDialog and calls resetAndReload,
 * in that order.
 */
package app.myfiles;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class RefreshClickListener implements View.OnClickListener {
    public final MainFragment fragment;

    public RefreshClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        LocalBroadcastManager.getInstance(fragment.a1()).sendBroadcast(new Intent("upload_file_refresh_filetype"));
        fragment.showProgress(false);
        fragment.processIndex = 0;
        // statusDialog must already exist here, or the click throws before the reload.
        fragment.statusDialog.cancel();
        fragment.resetAndReload();

    }
}
