/*
 * Receives the re-authentication result for a failed delete. A cancel or failed sign-in logs the
 * saved error under the delete tag with the cancel flag and opens ComputerListActivity. A
 * successful sign-in restarts the delete through PropertiesSheetFragment.deleteAllStep on the same
 * fragment.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.reporting.UploadUtils;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

public class DeletePermissionCallback implements ReauthCallback {
    public final Throwable error;
    public final PropertiesSheetDeleteCallback owner;

    public DeletePermissionCallback(PropertiesSheetDeleteCallback deleteCallback, Throwable error) {
        this.owner = deleteCallback;
        this.error = error;
    }

    @Override
    public void onResult(boolean isAuth, boolean isCancel, RsInfo rsInfo) {
        if (isCancel || !isAuth) {
            this.owner.fragment.U();
            UploadUtils.logFailure("file-type-delete", this.error, isCancel);
            BaseActivity.launch(this.owner.fragment.U(), ComputerListActivity.class);
            return;
        }
        PropertiesSheetFragment.deleteAllStep(this.owner.fragment);
    }
}
