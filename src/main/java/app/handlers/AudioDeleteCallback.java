package app.handlers;

import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.activities.AudioPlayerActivity;
import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.RsInfo;

import s.k.a.a.a.c;

import v.a.a.e;

/**
 * Handles the delete result in AudioPlayerActivity; on success it hides the bottom sheet and
 * closes the player.
 */
public class AudioDeleteCallback extends BaseActivity.ApiCallback {
    public final AudioPlayerActivity activity;
    public final Content content;

    public AudioDeleteCallback(AudioPlayerActivity activity, Content content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void a() {
        // The null and showing checks let this run when no dialog exists or it is already closed.
        if ((activity.progressDialog != null) && activity.progressDialog.isShowing()) {
            activity.progressDialog.cancel();
        }
    }

    @Override
    public void c(Throwable error) {
        super.c(error);
        if ((activity.progressDialog != null) && activity.progressDialog.isShowing()) {
            activity.progressDialog.cancel();
        }
        if (error instanceof c) {
            error.printStackTrace();
            // After a successful reauth the same delete is sent again; a failure or a computer
            // change restarts at the computer list.
            if (((c) error).e == 403) {
                new ReauthDialog(activity, false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean reselectComputer, RsInfo rsInfo) {
                        if (!reselectComputer && success) {
                            AudioPlayerActivity.deleteFile(activity, content);
                        } else {
                            BaseActivity.startFreshActivity(activity, ComputerListActivity.class);
                        }

                    }
                });
            }
        }
    }

    @Override
    public void d(Object obj) {
        BaseResponse response = (BaseResponse) obj;
        // 105 and 402 show resp_msg and keep the player open.
        if (response.resp_code == 105 || response.resp_code == 402) {
            AppInfo.showMessageDialog(activity, response.resp_msg);
            return;
        } else if (response.httpStatusCode == 200) {
            s.e.a.a.a.J("upload_file_refresh_filetype", r.t.a.a.a(activity));
            content.path.endsWith("/");
            String name = content.name;
            e.f(activity, content.name + " has been deleted.", Toast.LENGTH_LONG).show();
            BottomSheetBehavior behavior = activity.bottomSheetBehavior;
            // The sheet is moved to hidden before finish(), while the activity is still open.
            if (behavior.x != BottomSheetBehavior.STATE_HIDDEN) {
                behavior.O(BottomSheetBehavior.STATE_HIDDEN);
            }
            activity.finish();
        } else {
            // Other statuses show errorMsg after "Error :".
            e.c(activity, s.e.a.a.a.y("Error :").append(response.errorMsg).toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
