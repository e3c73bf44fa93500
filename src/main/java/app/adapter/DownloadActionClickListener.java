/*
 * Handles a tap on a download row's action button. Nothing happens unless
 * UploadConstants.isAvailable passes for the adapter's context. Otherwise it asks the adapter for
 * the request behind the row's item and acts on the status of the item's token: it cancels a
 * transfer that is in progress, opens a finished file, and retries anything else.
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

public class DownloadActionClickListener implements View.OnClickListener {
    public final DownloadListAdapter adapter;
    public final DownloadListAdapter.Holder holder;
    public final FileItem item;

    public DownloadActionClickListener(DownloadListAdapter adapter, DownloadListAdapter.Holder holder, FileItem item){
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
            // Running, paused and pending all count as in progress. The status is looked up again
            // for each comparison.
            if (request.getStatus(fileItem.getToken()) == DownloadStatus.RUNNING || request.getStatus(fileItem.getToken()) == DownloadStatus.PAUSED || request.getStatus(fileItem.getToken()) == DownloadStatus.PENDING) {
                request.cancel(fileItem.getToken());
            } else if (request.getStatus(fileItem.getToken()) == DownloadStatus.SUCCESSFUL) {
                String fileUri = request.getFilePath(fileItem.getToken());
                Log.d("DownloadListAdapter", "clickOnActionButton: file path is " + fileUri);
                try {
                    // Any Exception from opening the file is caught and shown as a short toast, so
                    // the tap never crashes the list.
                    UploadUtils.openFile(adapter.context, fileUri);
                } catch (Exception e) {
                    Toast.makeText(adapter.context, "No apps found to open this file.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            } else {
                // This covers every status other than the four tested above. Unlike cancel, retry
                // takes no token.
                request.retry();
            }
        }
    }
}
