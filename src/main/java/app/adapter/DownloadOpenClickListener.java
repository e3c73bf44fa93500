/*
 * Opens a finished download when its row is tapped, using the same availability check and request
 * lookup as the action-button listener. Any status other than SUCCESSFUL is ignored here, so a tap
 * never cancels or retries.
 */
package app.adapter;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.amir.downloadmanager.models.FileItem;

import app.upload.UploadConstants;
import com.amir.downloadmanager.request.UploadRequest;
import com.amir.downloadmanager.status.DownloadStatus;
import app.reporting.UploadUtils;

public class DownloadOpenClickListener implements View.OnClickListener {
    public final DownloadListAdapter adapter;
    public final DownloadListAdapter.Holder holder;
    public final FileItem item;

    public DownloadOpenClickListener(DownloadListAdapter adapter, DownloadListAdapter.Holder holder, FileItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        DownloadListAdapter adapter = this.adapter;
        DownloadListAdapter.Holder holder = this.holder;
        FileItem fileItem = this.item;
        if (UploadConstants.isAvailable(adapter.context)) {
            UploadRequest request = adapter.getRequest(holder, fileItem);
            // Running, paused, pending or failed items do nothing on a row tap. Only a completed
            // token yields a file path to open.
            if (request.getStatus(fileItem.getToken()) == DownloadStatus.SUCCESSFUL) {
                // The path comes from the request and is looked up by the item's token, not taken
                // from the FileItem itself.
                String fileUri = request.getFilePath(fileItem.getToken());
                Log.d("DownloadListAdapter", "clickOnActionButton: file path is " + fileUri);
                // If no app can handle the file, a message says so, as the action button does.
                try {
                    UploadUtils.openFile(adapter.context, fileUri);
                } catch (Exception e) {
                    Toast.makeText(adapter.context, "No apps found to open this file.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }
}
