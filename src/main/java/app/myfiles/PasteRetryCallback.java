package app.myfiles;

import app.core.base.BaseActivity;
import app.core.dialogs.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import shared.common.diagnostics.logging.UploadUtils;

/**
 * Reauth result for a failed paste.
 */
public class PasteRetryCallback implements ReauthCallback {
    public final PasteCallback parent;
    public final Throwable error;
    public PasteRetryCallback(PasteCallback parent, Throwable error) {
        this.parent = parent;
        this.error=error;
    }

    @Override
    public void onAuthResult(boolean connected, boolean isMfaEnabled, RsInfo cInfo) {
        // Retries the paste only when connected and without MFA, and otherwise logs it and opens
        // ComputerListActivity.
        if (!isMfaEnabled && connected) {
            ShareListFragment.pasteWrapper(parent.fragment);
        } else {
            parent.fragment.U();
            String msg="dashboard-paste";
            UploadUtils.logFailure(msg, error, isMfaEnabled);
            BaseActivity.openActivity(parent.fragment.U(), ComputerListActivity.class);
        }
    }
}
