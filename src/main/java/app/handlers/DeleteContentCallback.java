package app.handlers;

import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.VideoPlayerActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class DeleteContentCallback extends BaseActivity.ApiCallback<BaseResponse> {

    public final VideoPlayerActivity activity;
    public final Content content;

    public DeleteContentCallback(VideoPlayerActivity activity, Content content) {
        this.activity = activity;
        this.content = content;
    }
    @Override
    public void onComplete() {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.cancel();
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.cancel();
        }
        if (e instanceof HttpException) {
            e.printStackTrace();
            if (((HttpException) e).code() == 403) {
                ReauthDialog reauthDialog = new ReauthDialog(activity, false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean serviceErr, boolean isCancelled, RsInfo rsInfo) {
                        if (isCancelled || !serviceErr) {
                            BaseActivity.startFreshActivity(activity, ComputerListActivity.class);
                        } else {
                            VideoPlayerActivity.deleteContent(activity, content);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSuccess(BaseResponse baseResponse) {
        if (baseResponse.resp_code != 105 && baseResponse.resp_code != 402) {
            if (baseResponse.httpStatusCode == 200) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("upload_file_refresh_filetype"));
                content.path.endsWith("/");
                String name = content.name;
                Toasty.success(activity,
                        (content.name + " has been deleted."),
                        Toast.LENGTH_LONG).show();
                if (activity.bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    activity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                activity.finish();
            } else {
                Toasty.error(activity, new StringBuilder("Error :")
                        .append(baseResponse.errorMsg).toString(), Toast.LENGTH_SHORT).show();
            }
        } else {
            AppInfo.showMessageDialog(activity, baseResponse.resp_msg);
        }
    }
}
