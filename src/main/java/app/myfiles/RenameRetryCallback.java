/*
 * Resumes a rename after a reauthentication prompt. A connected result without MFA reruns
 * ShareListFragment.renameWrapper with the parent's content, new name and position. Any other
 * result logs the original error and opens ComputerListActivity.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class RenameRetryCallback implements ReauthCallback {
    public final ShareListRenameCallback parent;
    public final Throwable error;
    public RenameRetryCallback(ShareListRenameCallback parent, Throwable error) {
        this.parent = parent;
        this.error=error;
    }

    @Override
    public void onResult(boolean connected, boolean isMfaEnabled, RsInfo cInfo) {
        if (!isMfaEnabled && connected) {
            ShareListFragment.renameWrapper(parent.fragment,parent.content,parent.newName,parent.position);
        } else {
            parent.fragment.U();
            // Renaming an item named a.txt logs under dashboard-rename-a.txt, using the old name
            // rather than newName.
            String msg="dashboard-rename-" +parent.content.name;
            UploadUtils.logFailure(msg, error, isMfaEnabled);
            BaseActivity.openActivity(parent.fragment.U(), ComputerListActivity.class);
        }
    }
}
