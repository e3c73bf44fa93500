/*
 * Observes upload requests for MainFragment2. It logs errors, progress and success by upload id,
 * and counts finished uploads in fragment.completedUploads. A completed upload with at least one
 * file looks at the first file's "successful_upload" property: "true" in any case reloads the
 * fragment's contents, and anything else sets hasUploadErrors. When the count equals
 * fragment.totalUploads, one toast reports either success or errors.
 */
package app.myfiles;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import net.gotev.uploadservice.data.UploadFile;
import net.gotev.uploadservice.data.UploadInfo;
import net.gotev.uploadservice.network.ServerResponse;
import net.gotev.uploadservice.observer.request.RequestObserverDelegate;

import es.dmoral.toasty.Toasty;

public class UploadListener implements RequestObserverDelegate {
    public final MainFragment2 fragment;

    public UploadListener(MainFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Context context, UploadInfo result, Throwable t) {
        // This only logs; the count and the error flag change only in onCompleted.
        Log.d("MainFragment", "onError: "+result.getUploadId());
    }

    @Override
    public void onCompleted(Context context, UploadInfo result) {
        Log.d("MainFragment", "onCompleted: "+result.getUploadId());

        // Only completions that carry files are counted, and only the first file's properties
        // decide the outcome.
        if(result.getFiles().size() > 0){
            fragment.completedUploads = (fragment.completedUploads + 1);
            UploadFile item = result.getFiles().get(0);
            // An upload is marked as an error when the flag is missing or has a value
            // other than "true"; such a value does not reload.
            if(item.getProperties().get("successful_upload")!=null) {
                if (item.getProperties().get("successful_upload").equalsIgnoreCase("true")){
                    fragment.reloadContents();
                } else {
                    fragment.hasUploadErrors = true;
                }
            }else {
                fragment.hasUploadErrors = true;
            }
        }

        // Example: with totalUploads 3, the toast appears on the third counted completion, and it
        // shows the error message if any of the three set hasUploadErrors.
        if (fragment.completedUploads == fragment.totalUploads) {
            Toast toast = fragment.hasUploadErrors ? Toasty.error(context, "Upload Completed with Errors", 0) : Toasty.success(context, "Upload Completed Successfully", 0);
            toast.show();
        }
    }

    @Override
    public void onProgress(Context context, UploadInfo result) {
        Log.d("MainFragment", "onProgress: "+result.getProgressPercent());
    }

    @Override
    public void onSuccess(Context context, UploadInfo result, ServerResponse progressInfo) {
        Log.d("MainFragment", "onSuccess: "+result.getUploadId());

    }

    @Override
    public void onCompletedWhileNotObserving() {
        // Completions that arrive while nothing is observing are neither counted nor checked; they
        // only reload the contents.
        fragment.reloadContents();
    }
}
