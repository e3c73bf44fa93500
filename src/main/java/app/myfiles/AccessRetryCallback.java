/*
 * Handles the result of the re-authentication dialog raised when a quick access listing fails with
 * HTTP 403. A granted retry reloads the list in the original sort order. Otherwise the failure is
 * logged and ComputerListActivity is started fresh.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.reporting.UploadUtils;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

public class AccessRetryCallback implements ReauthCallback {

    /**
     * Supplies the fragment and sort direction that the retry reuses.
     */
    public final ListRefreshCallback outer;

    public final Throwable error;

    public AccessRetryCallback(ListRefreshCallback outer, Throwable error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public void onResult(boolean retry, boolean jwtFail, RsInfo rsInfo) {
        if (!jwtFail && retry) {
            MainFragment.runLoadQa(outer.fragment, outer.ascending);
        } else {
            outer.fragment.U();
            UploadUtils.logFailure("myfiles-quick-access", error, jwtFail);
            BaseActivity.startFreshActivity(outer.fragment.U(), ComputerListActivity.class);
        }
    }
}
