/*
 * Handles the result of the re-authentication prompt raised when creating a folder fails. If the
 * user cancels or is not authenticated, it logs the saved error under the create-folder tag with
 * the cancel flag and opens ComputerListActivity. Otherwise it retries through
 * PropertiesSheetFragment.searchWith, using the name and folder flag kept on the owning callback.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.reporting.UploadUtils;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

public class CreateFolderPermissionCallback implements ReauthCallback {
    public final Throwable error;
    public final PropertiesSheetCreateFolderCallback owner;

    public CreateFolderPermissionCallback(PropertiesSheetCreateFolderCallback owner, Throwable error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void onResult(boolean isAuth, boolean isCancel, RsInfo rsInfo) {
        if (isCancel || !isAuth) {
            this.owner.fragment.U();
            UploadUtils.logFailure("file-type-create_folder", this.error, isCancel);
            BaseActivity.launch(this.owner.fragment.U(), ComputerListActivity.class);
            return;
        }
        PropertiesSheetCreateFolderCallback createFolderCallback = this.owner;
        PropertiesSheetFragment.searchWith(createFolderCallback.fragment, createFolderCallback.name, createFolderCallback.isFolder);
    }
}
