/*
 * Decides the next step after the re-authentication dialog raised by a 403 listing failure. If
 * re-authentication failed, or finals is set, it logs the original error under "myfiles-list" and
 * opens ComputerListActivity. Otherwise it reloads the listing through refreshFromTop with the
 * observer's fromTop.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class ListRetryCallback implements ReauthCallback {
    private final ListObserver observer;
    private final Throwable error;

    public ListRetryCallback(ListObserver observer, Throwable error) {
        this.observer = observer;
        this.error = error;
    }

    @Override
    public void onResult(boolean success, boolean finals, RsInfo info) {
        // Either flag alone stops the retry; only success with finals false reloads.
        if (finals || !success) {
            observer.fragment.U();
            UploadUtils.logFailure("myfiles-list", error, finals);

            BaseActivity.openActivity(observer.fragment.U(), ComputerListActivity.class);

        } else {
            // retry the listing after re-authentication
            FileListFragment2.refreshFromTop(observer.fragment, observer.fromTop);
        }
    }
}
