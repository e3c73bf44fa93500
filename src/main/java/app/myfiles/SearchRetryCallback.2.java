package app.myfiles;

import app.activity.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import y.a.a.f.c;

/**
 * Handles the re-auth result after a 403 on search, reloading with the same path and model on
 * success.
 */
public class SearchRetryCallback implements ReauthCallback {
    private final SearchObserver observer;
    private final Throwable error;

    public SearchRetryCallback(SearchObserver observer, Throwable error) {
        this.observer = observer;
        this.error = error;
    }

    @Override
    public void onResult(boolean success, boolean finals, RsInfo info) {
        // A final result or failed re-auth reports the error under the search tag and opens the
        // computer list.
        if (finals || !success) {
            observer.fragment.U();
            c.X("myfiles-search", error, finals);

            BaseActivity.openActivity(observer.fragment.U(), ComputerListActivity.class);

        } else {
            // retry the search after re-authentication
            FileListFragment2.loadPath(observer.fragment, observer.path, observer.model);
        }
    }
}
