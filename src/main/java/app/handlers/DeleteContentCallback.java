package app.handlers;

import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.VideoPlayerActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.RsInfo;

import s.k.a.a.a.c;

import v.a.a.e;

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
        if (e instanceof c) {
            e.printStackTrace();
            if (((c) e).e == 403) {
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
                s.e.a.a.a.J("upload_file_refresh_filetype", r.t.a.a.a(activity));
                content.path.endsWith("/");
                String name = content.name;
                e.f(activity,
                        (content.name + " has been deleted."),
                        Toast.LENGTH_LONG).show();
                if (activity.bottomSheet.x != BottomSheetBehavior.STATE_HIDDEN) {
                    activity.bottomSheet.O(BottomSheetBehavior.STATE_HIDDEN);
                }
                activity.finish();
            } else {
                e.c(activity, s.e.a.a.a.y("Error :")
                        .append(baseResponse.errorMsg).toString(), Toast.LENGTH_SHORT).show();
            }
        } else {
            AppInfo.showMessageDialog(activity, baseResponse.resp_msg);
        }
    }
}
