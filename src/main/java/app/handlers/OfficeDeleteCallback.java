package app.handlers;

import android.widget.Toast;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.OfficeActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.RsInfo;

import s.k.a.a.a.c;

import v.a.a.e;

/**
 * Handles the delete result in OfficeActivity: closes the progress dialog, retries after 403
 * reauth, and finishes on success.
 */
public class OfficeDeleteCallback extends BaseActivity.ApiCallback {
    public final OfficeActivity activity;
    public final Content content;

    public OfficeDeleteCallback(OfficeActivity activity, Content content) {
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
                            OfficeActivity.deleteFile(activity, content);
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
        // 105 and 402 show resp_msg and keep the activity open.
        if (response.resp_code == 105 || response.resp_code == 402) {
            AppInfo.showMessageDialog(activity, response.resp_msg);
            return;
        } else if (response.httpStatusCode == 200) {
            s.e.a.a.a.J("upload_file_refresh_filetype", r.t.a.a.a(activity));
            content.path.endsWith("/");
            String name = content.name;
            e.f(activity, content.name + " has been deleted.", Toast.LENGTH_LONG).show();
            // onFileDeleted runs before finish(), while the activity is still open.
            OfficeActivity.onFileDeleted(activity);
            activity.finish();
        } else {
            // Other statuses show errorMsg after "Error :".
            e.c(activity, s.e.a.a.a.y("Error :").append(response.errorMsg).toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
