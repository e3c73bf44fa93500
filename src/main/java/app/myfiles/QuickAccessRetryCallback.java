/*
 * Resumes a list load after a reauthentication prompt. A connected result without MFA calls
 * ShareListFragment.loadSearchWrapper with the parent's fragment and reload flag. Any other result
 * logs the original error under dashboard-quick-access and opens ComputerListActivity.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class QuickAccessRetryCallback implements ReauthCallback {
    /**
     * This is the QuickAccessCallback whose 403 error opened the prompt.
     */
    public final QuickAccessCallback parent;
    public final Throwable error;
    public QuickAccessRetryCallback(QuickAccessCallback parent, Throwable error) {
        this.parent = parent;
        this.error=error;
    }

    @Override
    public void onResult(boolean connected, boolean isMfaEnabled, RsInfo cInfo) {
        if (!isMfaEnabled && connected) {
            ShareListFragment.loadSearchWrapper(parent.fragment, parent.reload);
        } else {
            parent.fragment.U();
            String msg="dashboard-quick-access";
            UploadUtils.logFailure(msg, error, isMfaEnabled);
            BaseActivity.openActivity(parent.fragment.U(), ComputerListActivity.class);
        }
    }
}
