/*
 * Handles the server's reply to deleting one audio item from the single-audio player screen.
 * onStart and onFailure close the activity's progress dialog if it is showing. A 403 failure opens
 * a re-authentication dialog, which either retries the delete through
 * SingleAudioPlayerActivity.deleteContent or restarts at the computer list. onSuccess shows a
 * message dialog for response codes 105 and 402. Otherwise, on HTTP 200, it broadcasts a refresh,
 * shows a toast with the deleted name, hides the bottom sheet and closes the activity.
 */
package app.handlers;

import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.SingleAudioPlayerActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class AudioDeleteCallback2 extends BaseActivity.RequestObserver {

    public final SingleAudioPlayerActivity activity;
    public final Content content;

    @Override
    public void onStart() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.cancel();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.cancel();
        }
        if (e instanceof HttpException) {
            e.printStackTrace();
            // Only a 403 leads to re-authentication; other HTTP errors and non-HTTP failures get
            // only the base-class handling from super.onFailure.
            if (((HttpException) e).code() == 403) {
                new ReauthDialog(activity, false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean bResult, boolean bCancel, RsInfo rsInfo) {
                        // A retry needs both a true result and no cancel; in any other case the
                        // user is sent to a fresh computer list activity.
                        if (!bCancel && bResult) {
                            SingleAudioPlayerActivity.deleteContent(activity, content);
                        } else {
                            BaseActivity.startFreshActivity(activity, ComputerListActivity.class);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        BaseResponse baseResponse = (BaseResponse) result;

        // Codes 105 and 402 end handling here with the server's message, before httpStatusCode is
        // checked, so neither the success toast nor the error toast appears.
        switch (baseResponse.resp_code) {
            case 105:
            case 402:
                AppInfo.showMessageDialog(activity, baseResponse.resp_msg);
                return;
        }
        if (baseResponse.httpStatusCode == 200) {

            // The local broadcast with action "upload_file_refresh_filetype" reaches only
            // receivers registered through LocalBroadcastManager in this process, letting them
            // react to the delete.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("upload_file_refresh_filetype"));
            content.path.endsWith("/");
            String contentName = content.name;
            Toasty.success(activity, contentName + " has been deleted.", Toast.LENGTH_LONG).show();

            // The sheet is set to hidden whenever it is in any other state, and then the activity
            // finishes.
            if(activity.bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                activity.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
            activity.finish();
        } else {
            // Any status other than 200 shows the response's errorMsg right after "Error :", with
            // no space between them.
            Toasty.error(activity, new StringBuilder("Error :").append(baseResponse.errorMsg).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public AudioDeleteCallback2(SingleAudioPlayerActivity activity, Content content) {
        this.activity = activity;
        this.content = content;
    }
}
