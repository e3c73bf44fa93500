/*
 * Reports the result of deleting one Content item from a MediaPlayerFragment. When the request
 * starts or fails, the owner's progress dialog is cancelled if it is showing. A 403 HttpException
 * leads to a ReauthDialog. Its callback either logs the failure and starts ComputerListActivity,
 * or calls MediaPlayerFragment.deleteContent again with the same item. On success, httpStatusCode
 * 200 sends a local refresh broadcast, shows a message built from the item name and hides the
 * owner's bottom sheet; any other status shows an error toast.
 */
package app.player;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.handlers.BaseActivity;
import app.myfiles.ContentActionsFragment;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.reporting.UploadUtils;
import app.util.StringUtils;
import es.dmoral.toasty.Toasty;

public class AudioDeleteCallback extends ContentActionsFragment.RequestObserver2 {
    public final MediaPlayerFragment owner;
    public final Content content;

    public AudioDeleteCallback(MediaPlayerFragment owner, Content content) {
        // RequestObserver2 is an inner class of ContentActionsFragment, so this qualified super
        // call passes owner as its enclosing instance.
        owner.super();
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void onStart() {
        if(owner.progressDialog != null && owner.progressDialog.isShowing())
            owner.progressDialog.cancel();
    }

    @Override
    public void onError(Throwable error) {
        // The parent's handling runs first; after that, only an HttpException with code 403 gets
        // further handling here.
        super.onError(error);
        if(owner.progressDialog != null && owner.progressDialog.isShowing())
            owner.progressDialog.cancel();
        if(error instanceof HttpException) {
            error.printStackTrace();
            if (((HttpException) error).code() == 403) {
                new ReauthDialog((BaseActivity)owner.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean shouldContinue, RsInfo rsInfo) {
                        // The delete is repeated only when success is true and shouldContinue is
                        // false; success true with shouldContinue true still logs and restarts.
                        if(shouldContinue || !success) {
                            owner.U();
                            UploadUtils.logFailure("audio-delete-" + content.name, error, shouldContinue);
                            BaseActivity.startFreshActivity(owner.U(), ComputerListActivity.class);
                        }
                        else {
                            MediaPlayerFragment.deleteContent(owner, content);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSuccess(Object response) {
        // The request must yield a BaseResponse, otherwise this cast throws ClassCastException.
        BaseResponse baseResponse = (BaseResponse) response;
        if (baseResponse.httpStatusCode == 200) {
            LocalBroadcastManager.getInstance(owner.U()).sendBroadcast(new Intent("upload_file_refresh_filetype"));
            final boolean isFolder = content.path.endsWith("/");
            StringUtils.showAppended(new StringBuilder(), content.name, " has been deleted.", owner.U(), 1);
            // Skips setState when the sheet is already hidden.
            if(owner.sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN){
                owner.sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        } else {
            // No space follows the colon, so errorMsg "not found" gives "Error :not found"; 0
            // selects the short toast duration.
            Toasty.error(owner.U(), new StringBuilder("Error :").append(baseResponse.errorMsg).toString(), 0).show();
        }
    }
}
