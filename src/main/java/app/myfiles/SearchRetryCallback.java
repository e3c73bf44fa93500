/*
 * Resumes a list request after a reauthentication prompt. A connected result without MFA calls
 * ShareListFragment.loadListWrapper with the parent's fragment, query and navModel. Any other
 * result logs the original error under dashboard-search- and opens ComputerListActivity.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class SearchRetryCallback implements ReauthCallback {
    public final ShareListSearchCallback parent;
    public final Throwable error;
    public SearchRetryCallback(ShareListSearchCallback parent, Throwable error) {
        this.parent = parent;
        this.error=error;
    }

    @Override
    public void onResult(boolean connected, boolean isMfaEnabled, RsInfo cInfo) {
        if (!isMfaEnabled && connected) {
            // The query and navModel come from the parent callback, so the retry repeats the same
            // request.
            ShareListFragment.loadListWrapper(parent.fragment, parent.query, parent.navModel);
        } else {
            parent.fragment.U();
            String msg = "dashboard-search-";
            UploadUtils.logFailure(msg, error, isMfaEnabled);
            BaseActivity.openActivity(parent.fragment.U(), ComputerListActivity.class);
        }
    }
}
