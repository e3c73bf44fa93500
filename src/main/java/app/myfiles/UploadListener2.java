/*
 * Observes upload requests for MainFragment. Progress, error and success callbacks only log. On
 * completion with at least one file, uploadDone rises and the first file's "successful_upload"
 * property decides the outcome: "true" turns the matching upload record into a Content, which is
 * shown if the user is viewing its target folder, and any other value sets uploadPending. Once
 * uploadDone equals uploadTotal, a single toast reports success or errors.
 */
package app.myfiles;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import net.gotev.uploadservice.data.UploadFile;
import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import app.shared.DateFormatter;
import app.util.HelperClass;

import org.elvinex.models.Content;
import org.elvinex.models.UploadsContent;

import es.dmoral.toasty.Toasty;

public class UploadListener2 implements RequestObserverDelegate {

    public final MainFragment fragment;

    public UploadListener2(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgress(Context context, UploadInfo uploadResult) {
        Log.d("MainFragment", "onProgress: " + uploadResult.getProgressPercent());
    }

    @Override
    public void onError(Context context, UploadInfo uploadResult, Throwable serverResponse) {
        Log.d("MainFragment", "onError: " + uploadResult.getUploadId());
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadResult) {
        Log.d("MainFragment", "onCompleted: " + uploadResult.getUploadId());
        // A completion with no files neither counts toward uploadDone nor sets uploadPending.
        if (uploadResult.getFiles().size() > 0) {
            fragment.uploadDone++;
            UploadFile uploadInfo = uploadResult.getFiles().get(0);
            // A missing success flag marks the batch as having errors; a flag other than "true"
            // does so too.
            if (uploadInfo.getProperties().get("successful_upload") != null) {
                if (uploadInfo.getProperties().get("successful_upload").equalsIgnoreCase("true")) {
                    try {
                        UploadsContent uploadItem = fragment.findUploadItem(uploadResult.getUploadId());
                        Content contUpload = HelperClass.uploadToContent(uploadItem);
                        contUpload.path = uploadItem.filePath;
                        // All three timestamps take the upload record's time, formatted the same
                        // way.
                        contUpload.creationTime = DateFormatter.format(uploadItem.time);
                        contUpload.lastAccessTime = DateFormatter.format(uploadItem.time);
                        contUpload.lastWriteTime = DateFormatter.format(uploadItem.time);
                        contUpload.isFromGallery = true;

                        // Only an upload into the folder now shown changes the list. A non-empty
                        // list gets the item at index 0 and shows the recycler with the empty and
                        // error views hidden; an empty list is reset and reloaded instead.
                        if (MainFragment.currentPath.equals(uploadItem.contentPath)) {
                            if (fragment.adapter.getItemCount() > 0) {
                                fragment.adapter.insert(0, contUpload);
                                fragment.showRecycler();
                                fragment.hideEmptyView();
                                fragment.hideErrorView();
                                MainFragment.updateSwipeEnabled(fragment, fragment.recycler);
                            } else {
                                fragment.resetAndReload();
                            }
                        }

                    } catch (Exception ex) {
                        // Any exception while building or inserting the item falls back to a full
                        // reload.
                        fragment.resetAndReload();
                        ex.printStackTrace();
                    }

                } else {
                    fragment.uploadPending = true;
                }
            } else {
                fragment.uploadPending = true;
            }
        }


        // The check runs after every completion. For example, with uploadTotal 3 the toast appears
        // only on the third counted completion, in red if any of the three set uploadPending.
        if (fragment.uploadDone == fragment.uploadTotal) {
            Toast mToast;
            if (fragment.uploadPending)
                mToast = Toasty.error(context, "Upload Completed with Errors", Toast.LENGTH_SHORT);
            else
                mToast = Toasty.success(context, "Upload Completed Successfully", Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    @Override
    public void onSuccess(Context context, UploadInfo uploadResult, ServerResponse progressInfo) {
        Log.d("MainFragment", "onSuccess: " + uploadResult.getUploadId());
    }

    @Override
    public void onCompletedWhileNotObserving() {
        // No per-upload information arrives here, so the list is reset and reloaded as a whole.
        fragment.resetAndReload();
    }
}
