/*
 * Resumes a folder creation once a reauthentication prompt reports back. A connected result
 * without MFA reruns ShareListFragment.createFolderWrapper with the parent's folder name and flag.
 * Any other result logs the original error and opens ComputerListActivity.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class CreateFolderRetryCallback implements ReauthCallback {
    public final ShareListCreateFolderCallback parent;
    public final Throwable error;
    public CreateFolderRetryCallback(ShareListCreateFolderCallback parent, Throwable error) {
        this.parent = parent;
        this.error=error;
    }

    @Override
    public void onResult(boolean connected, boolean isMfaEnabled, RsInfo cInfo) {
        if (!isMfaEnabled && connected) {
            ShareListFragment.createFolderWrapper(parent.fragment,parent.folderName,parent.isFolder);
        } else {
            parent.fragment.U();
            // For a folder named Docs the logged key is dashboard-create-folder-Docs.
            String msg="dashboard-create-folder-" +parent.folderName;
            UploadUtils.logFailure(msg, error, isMfaEnabled);
            BaseActivity.openActivity(parent.fragment.U(), ComputerListActivity.class);
        }
    }
}
