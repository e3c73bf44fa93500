/*
 * Reports the result of deleting one Content item from a FilePropertiesFragment. When the request
 * starts or fails, the owner's progress dialog is cancelled if it is showing. A 403 HttpException
 * leads to a ReauthDialog whose callback either logs under "office-delete-" plus the name and
 * starts ComputerListActivity, or calls FilePropertiesFragment.deleteItem again. On success,
 * resp_code 105 or 402 is shown as a message dialog. Otherwise status 200 sends a refresh
 * broadcast, shows a message built from the item name and calls
 * FilePropertiesFragment.toggleSheet; any other status shows an error toast.
 */
package app.player;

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

public class DeleteProgressCallback extends ContentActionsFragment.RequestObserver2 {
    public final FilePropertiesFragment owner;
    public final Content content;

    public DeleteProgressCallback(FilePropertiesFragment owner, Content content) {
        // owner is passed as the enclosing ContentActionsFragment instance that the inner
        // superclass requires.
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
        if (error instanceof HttpException) {
            error.printStackTrace();
            if (((HttpException) error).code() == 403) {
                new ReauthDialog((BaseActivity) owner.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean shouldContinue, RsInfo rsInfo) {
                        // Only success with shouldContinue false retries the delete; the other
                        // three combinations of the two flags log and restart.
                        if (shouldContinue || !success) {
                            owner.U();
                            UploadUtils.logFailure("office-delete-" + content.name, error, shouldContinue);
                            BaseActivity.startFreshActivity(owner.U(), ComputerListActivity.class);
                        } else {
                            FilePropertiesFragment.deleteItem(owner, content);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSuccess(Object response) {
        BaseResponse baseResponse = (BaseResponse) response;

        // Checked before httpStatusCode, so these codes show a dialog even with status 200 and
        // skip the broadcast.
        if(baseResponse.resp_code == 105 || baseResponse.resp_code == 402)
        {
            AppInfo.showMessageDialog(owner.U(), baseResponse.resp_msg);
        }
        else
        {
            if (baseResponse.httpStatusCode == 200) {
                LocalBroadcastManager.getInstance(owner.U()).sendBroadcast(new Intent("upload_file_refresh_filetype"));
                final boolean isFolder = content.path.endsWith("/");
                StringUtils.showAppended(new StringBuilder(), content.name, " has been deleted.", owner.U(), 1);
                FilePropertiesFragment.toggleSheet(owner);
            } else {
                // errorMsg "not found" gives "Error :not found"; 0 is the short toast duration.
                Toasty.error(owner.U(), new StringBuilder("Error :").append(baseResponse.errorMsg).toString(), 0).show();
            }
        }
    }
}
