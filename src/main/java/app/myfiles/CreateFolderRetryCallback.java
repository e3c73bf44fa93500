package app.myfiles;

import app.core.base.BaseActivity;
import app.core.dialogs.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import shared.common.diagnostics.logging.UploadUtils;

/**
 * Reauth result for a failed create.
 */
public class CreateFolderRetryCallback implements ReauthCallback {
    public final CreateFolderCallback parent;
    public final Throwable error;
    public CreateFolderRetryCallback(CreateFolderCallback parent, Throwable error) {
        this.parent = parent;
        this.error=error;
    }

    @Override
    public void onAuthResult(boolean connected, boolean isMfaEnabled, RsInfo cInfo) {
        // Retries with the same name and type, or else logs a tag that includes the folder name
        // and opens ComputerListActivity.
        if (!isMfaEnabled && connected) {
            ShareListFragment.createFolderWrapper(parent.fragment,parent.folderName,parent.isFolder);
        } else {
            parent.fragment.U();
            String msg="dashboard-create-folder-" +parent.folderName;
            UploadUtils.logFailure(msg, error, isMfaEnabled);
            BaseActivity.openActivity(parent.fragment.U(), ComputerListActivity.class);
        }
    }
}
