package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

/**
 * Handles the re-auth result after a 403 on the quick access request, refetching with the same
 * fromTop flag on success.
 */
public class FileListQuickAccessRetryCallback implements ReauthCallback {
    private final QuickAccessObserver observer;
    private final Throwable error;

    public FileListQuickAccessRetryCallback(QuickAccessObserver observer, Throwable error) {
        this.observer = observer;
        this.error = error;
    }

    @Override
    public void onResult(boolean success, boolean finals, RsInfo info) {
        // A final result or failed re-auth reports the error under its own tag and opens the
        // computer list.
        if (finals || !success) {
            observer.fragment.U();
            UploadUtils.logFailure("myfiles-quick-access", error, finals);

            BaseActivity.startFreshActivity(observer.fragment.U(), ComputerListActivity.class);

        } else {
            // retry the quick access request after re-authentication
            FileListFragment2.fetchQaItems(observer.fragment, observer.fromTop);
        }
    }
}
