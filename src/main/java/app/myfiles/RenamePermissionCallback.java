/*
 * Completes a rename that needed re-authentication. On cancel or failed sign-in, it logs the
 * stored error under the rename tag with the cancel flag and opens ComputerListActivity. On
 * success, it calls PropertiesSheetFragment.renameItem again with the content, new name and
 * position kept on the owning rename callback.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.reporting.UploadUtils;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

public class RenamePermissionCallback implements ReauthCallback {
    public final Throwable error;
    public final PropertiesSheetRenameCallback owner;

    public RenamePermissionCallback(PropertiesSheetRenameCallback renameCallback, Throwable error) {
        this.owner = renameCallback;
        this.error = error;
    }

    @Override
    public void onResult(boolean isAuth, boolean isCancel, RsInfo rsInfo) {
        if (isCancel || !isAuth) {
            this.owner.fragment.U();
            UploadUtils.logFailure("file-type-rename", this.error, isCancel);
            BaseActivity.launch(this.owner.fragment.U(), ComputerListActivity.class);
            return;
        }
        PropertiesSheetRenameCallback renameCallback = this.owner;
        PropertiesSheetFragment.renameItem(renameCallback.fragment, renameCallback.content, renameCallback.newName, renameCallback.position);
    }
}
