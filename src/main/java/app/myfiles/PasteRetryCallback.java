/*
 * Resumes a paste after a reauthentication prompt. A connected result without MFA reruns
 * ShareListFragment.pasteWrapper on the parent's fragment. Any other result logs the original
 * error under dashboard-paste and opens ComputerListActivity.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class PasteRetryCallback implements ReauthCallback {
    /**
     * This is the ShareListPasteCallback whose fragment is reused for the retry or for the
     * fallback navigation.
     */
    public final ShareListPasteCallback parent;
    public final Throwable error;
    public PasteRetryCallback(ShareListPasteCallback parent, Throwable error) {
        this.parent = parent;
        this.error=error;
    }

    @Override
    public void onResult(boolean connected, boolean isMfaEnabled, RsInfo cInfo) {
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
