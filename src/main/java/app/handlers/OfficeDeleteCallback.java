/*
 * Handles the result of deleting the file open in OfficeActivity. a and c cancel the progress
 * dialog when it is showing, and on HTTP 403 c opens ReauthDialog, which reruns
 * OfficeActivity.deleteFile or restarts at ComputerListActivity. d shows the server message for
 * codes 105 and 402; on HTTP status 200 it broadcasts a refresh, shows a toast, calls
 * onFileDeleted and closes the activity.
 */
package app.handlers;

import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.OfficeActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class OfficeDeleteCallback extends BaseActivity.ApiCallback {
    public final OfficeActivity activity;
    public final Content content;

    public OfficeDeleteCallback(OfficeActivity activity, Content content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void a() {
        // The dialog may be null or already dismissed, hence the guard.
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
        if (error instanceof HttpException) {
            error.printStackTrace();
            if (((HttpException) error).code() == 403) {
                new ReauthDialog(activity, false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean reselectComputer, RsInfo rsInfo) {
                        // A retry needs both success from ReauthDialog and no request to switch
                        // computers.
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
        // resp_code is checked before httpStatusCode, so 105 or 402 takes this branch even with
        // status 200.
        if (response.resp_code == 105 || response.resp_code == 402) {
            AppInfo.showMessageDialog(activity, response.resp_msg);
            return;
        } else if (response.httpStatusCode == 200) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("upload_file_refresh_filetype"));
            content.path.endsWith("/");
            String name = content.name;
            Toasty.success(activity, content.name + " has been deleted.", Toast.LENGTH_LONG).show();
            // onFileDeleted runs before finish, while the activity is still open.
            OfficeActivity.onFileDeleted(activity);
            activity.finish();
        } else {
            // Other statuses show a short toast of "Error :" plus errorMsg and keep the activity
            // open.
            Toasty.error(activity, new StringBuilder("Error :").append(response.errorMsg).toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
