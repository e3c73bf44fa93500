/*
 * Runs after the reauthentication dialog for a failed search closes. A fatal or failed reauth logs
 * the stored error as "search-search" and opens ComputerListActivity. Otherwise loadContents
 * repeats the saved query with the saved navModel, passing false as its third argument.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class SearchRetry implements ReauthCallback {

    public final MainFragment2SearchCallback callback;
    public final Throwable error;

    public SearchRetry(MainFragment2SearchCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void onResult(boolean reauthed, boolean fatal, RsInfo rsInfo) {
        if (fatal || !reauthed) {
            callback.fragment.U();
            UploadUtils.logError("search-search", error, fatal);
            BaseActivity.start(callback.fragment.U(), ComputerListActivity.class);
        } else {
            callback.fragment.loadContents(callback.query, callback.navModel, false);
        }
    }
}
