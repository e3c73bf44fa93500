package app.myfiles;

import app.core.base.BaseActivity;
import app.core.dialogs.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import shared.common.diagnostics.logging.UploadUtils;

/**
 * Reauth result for a failed rename.
 */
public class RenameRetryCallback implements ReauthCallback {
    public final RenameCallback parent;
    public final Throwable error;
    public RenameRetryCallback(RenameCallback parent, Throwable error) {
        this.parent = parent;
        this.error=error;
    }

    @Override
    public void onAuthResult(boolean connected, boolean isMfaEnabled, RsInfo cInfo) {
        // Retries only when connected and without MFA. The failure tag uses content.name, which is
        // still the old name.
        if (!isMfaEnabled && connected) {
            ShareListFragment.renameWrapper(parent.fragment,parent.content,parent.newName,parent.position);
        } else {
            parent.fragment.U();
            String msg="dashboard-rename-" +parent.content.name;
            UploadUtils.logFailure(msg, error, isMfaEnabled);
            BaseActivity.openActivity(parent.fragment.U(), ComputerListActivity.class);
        }
    }
}
