/*
 * On click, sends the upload_file_refresh_filetype local broadcast, leaves selection mode, resets
 * the multi-delete index, cancels the progress dialog and reloads the fragment's contents.
 */
package app.myfiles;

import android.view.View;

import app.util.StringUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class UploadRefreshClickListener implements View.OnClickListener {

    public final MainFragment2 fragment;

    public UploadRefreshClickListener(MainFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        StringUtils.broadcast("upload_file_refresh_filetype", LocalBroadcastManager.getInstance(fragment.a1()));
        fragment.setSelectionMode(false);
        // Reset so a later multi-delete batch starts from the first selected item.
        fragment.deleteIndex = 0;
        fragment.progressDialog.cancel();
        fragment.reloadContents();

    }
}
