/*
 * On click, sends the "upload_file_refresh_filetype" local broadcast, then reloads the fragment's
 * file types, resets paging, cancels its pending task and reloads it, in that order.
 */
package app.myfiles;

import app.util.StringUtils;

import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class UploadRefreshClickListener2 implements View.OnClickListener {
    public final FileTypeFragment fragment;
    public UploadRefreshClickListener2(FileTypeFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        StringUtils.broadcast("upload_file_refresh_filetype", LocalBroadcastManager.getInstance(fragment.a1()));

        fragment.reloadFileTypes(false);
        // currentPage is set to 0 and pendingTask cancelled before reload() is called, so reload
        // runs with the page counter already at 0.
        fragment.currentPage = 0;
        fragment.pendingTask.cancel();
        fragment.reload();
    }
}
