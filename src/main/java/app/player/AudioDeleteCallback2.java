/*
 * Reports the result of deleting one Content item from an AudioPlayerFragment. When the request
 * starts or fails, the owner's progress dialog is cancelled if it is showing. A 403 HttpException
 * leads to a ReauthDialog whose callback either logs and starts ComputerListActivity, or calls
 * AudioPlayerFragment.deleteFile again. On success, resp_code 105 or 402 is shown in a message
 * dialog before any status check. Otherwise status 200 sends a refresh broadcast, shows a message
 * built from the item name and hides the owner's bottom sheet; any other status shows an error
 * toast.
 */
package app.player;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.handlers.BaseActivity;
import app.myfiles.ContentActionsFragment;
import app.shared.AppInfo;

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

public class AudioDeleteCallback2 extends ContentActionsFragment.RequestObserver2 {
    public final AudioPlayerFragment owner;
    public final Content content;

    public AudioDeleteCallback2(AudioPlayerFragment owner, Content content) {
        // owner is passed as the enclosing ContentActionsFragment instance that the inner class
        // RequestObserver2 requires.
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
        super.onError(error);
        if(owner.progressDialog != null && owner.progressDialog.isShowing())
            owner.progressDialog.cancel();
        if(error instanceof HttpException) {
            error.printStackTrace();
            if (((HttpException) error).code() == 403) {
                new ReauthDialog((BaseActivity)owner.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean shouldContinue, RsInfo rsInfo) {
                        // Retries only on success with shouldContinue false; a failed reauth, or
                        // one that asks to continue, logs under "audio-" plus the name and
                        // restarts at ComputerListActivity.
                        if(shouldContinue || !success){
                            owner.U();
                            UploadUtils.logFailure("audio-" + content.name, error, shouldContinue);
                            BaseActivity.startFreshActivity(owner.U(), ComputerListActivity.class);
                        }
                        else {
                            AudioPlayerFragment.deleteFile(owner, content);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSuccess(Object response) {
        BaseResponse baseResponse = (BaseResponse) response;

        // These two resp_code values take priority: such a response is shown as a dialog even when
        // httpStatusCode is 200, and no broadcast is sent.
        if(baseResponse.resp_code == 105 || baseResponse.resp_code == 402)
        {
            AppInfo.showMessageDialog(owner.U(), baseResponse.resp_msg);
        }
        else
        {
            if (baseResponse.httpStatusCode == 200) {
                // Receivers registered with LocalBroadcastManager for this action in the same
                // process are told to refresh.
                LocalBroadcastManager.getInstance(owner.U()).sendBroadcast(new Intent("upload_file_refresh_filetype"));
                final boolean isFolder = content.path.endsWith("/");
                StringUtils.showAppended(new StringBuilder(), content.name, " has been deleted.", owner.U(), 1);
                if(owner.bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN){
                    owner.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            } else {
                // errorMsg "not found" gives "Error :not found"; 0 is the short toast duration.
                Toasty.error(owner.U(), new StringBuilder("Error :").append(baseResponse.errorMsg).toString(), 0).show();
            }
        }
    }
}
