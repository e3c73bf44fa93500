/*
 * Handles the result of re-authentication after a 403 on a search, holding the SearchCallback
 * whose fields rebuild the request. If authentication succeeds and there is no logout, runSearch
 * is called again with the callback's fragment, path and navModel and false as the last argument.
 * Otherwise it logs the stored error and opens the computer list screen.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class SearchAuthListener implements ReauthCallback {
    public final SearchCallback callback;

    public final Throwable error;

    public SearchAuthListener(SearchCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void onResult(boolean authenticationSuccess, boolean logout, RsInfo authentication) {
        if (!logout && authenticationSuccess) {
            // Reattempt the request
            MainFragment.runSearch(this.callback.fragment, this.callback.path, this.callback.navModel, false);
            return;
        } else {
            this.callback.fragment.U();
            UploadUtils.logFailure("myfiles-search", error, logout);
            BaseActivity.launchActivity(callback.fragment.U(), ComputerListActivity.class);
            return;
        }
    }
}
