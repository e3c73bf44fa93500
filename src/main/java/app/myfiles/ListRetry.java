/*
 * Decides the follow-up once the reauthentication dialog for a failed listing closes. A fatal or
 * unsuccessful reauth logs the saved error under "search-list" and opens ComputerListActivity. A
 * successful one reloads the fragment's contents using the callback's original refresh flag.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class ListRetry implements ReauthCallback {

    public final MainFragment2ListCallback callback;
    public final Throwable error;

    public ListRetry(MainFragment2ListCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void onResult(boolean reauthed, boolean fatal, RsInfo rsInfo) {
        if (fatal || !reauthed) {
            callback.fragment.U();
            UploadUtils.logError("search-list", error, fatal);
            BaseActivity.start(callback.fragment.U(), ComputerListActivity.class);
        } else {
            MainFragment2.reloadContents(callback.fragment, callback.refresh);
        }
    }
}
