package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

/**
 * Handles the re-auth result after a 403 on search, reloading with the same path and model on
 * success.
 */
public class FileListSearchRetryCallback implements ReauthCallback {
    private final SearchObserver observer;
    private final Throwable error;

    public FileListSearchRetryCallback(SearchObserver observer, Throwable error) {
        this.observer = observer;
        this.error = error;
    }

    @Override
    public void onResult(boolean success, boolean finals, RsInfo info) {
        // A final result or failed re-auth reports the error under the search tag and opens the
        // computer list.
        if (finals || !success) {
            observer.fragment.U();
            UploadUtils.logFailure("myfiles-search", error, finals);

            BaseActivity.startFreshActivity(observer.fragment.U(), ComputerListActivity.class);

        } else {
            // retry the search after re-authentication
            FileListFragment2.loadPath(observer.fragment, observer.path, observer.model);
        }
    }
}
