package app.myfiles;

import app.activity.BaseActivity;
import app.dialog.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import y.a.a.f.c;

/**
 * Reauthentication callback for a failed search; on success it repeats the search with the same
 * query and navigation model.
 */
public class SearchAuthListener implements ReauthCallback {
    public final SearchCallback callback;

    public final Throwable error;

    public SearchAuthListener(SearchCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void onAuthResult(boolean authenticationSuccess, boolean logout, RsInfo authentication) {
        // Retry only when login succeeded and no logout was requested.
        if (!logout && authenticationSuccess) {
            // Reattempt the request
            MainFragment.runSearch(this.callback.fragment, this.callback.query, this.callback.navModel, false);
            return;
        } else {
            this.callback.fragment.U();
            // On failure or logout the error is reported under the search tag and the computer
            // list opens.
            c.X("myfiles-search", error, logout);
            BaseActivity.launchActivity(callback.fragment.U(), ComputerListActivity.class);
            return;
        }
    }
}
