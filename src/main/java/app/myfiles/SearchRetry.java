package app.myfiles;

import app.main.activities.BaseActivity;
import app.main.dialogs.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import common.util.upload.helpers.UploadUtils;

/**
 * Decides what happens after the re-auth dialog started by a 403 on search: rerun the query
 * without forcing a refresh, or log the failure and go to the computer list.
 */
public class SearchRetry implements ReauthCallback {

    public final SearchCallback callback;
    public final Throwable error;

    public SearchRetry(SearchCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void onRetryResult(boolean reauthed, boolean fatal, RsInfo rsInfo) {
        if (fatal || !reauthed) {
            callback.fragment.U();
            UploadUtils.logError("search-search", error, fatal);
            BaseActivity.start(callback.fragment.U(), ComputerListActivity.class);
        } else {
            callback.fragment.loadContents(callback.query, callback.navModel, false);
        }
    }
}
