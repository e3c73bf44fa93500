package app.myfiles;

import app.main.activities.BaseActivity;
import app.main.dialogs.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import common.util.upload.helpers.UploadUtils;

/**
 * Decides what happens after the re-auth dialog started by a 403 on folder listing: reload with
 * the same refresh flag, or log the failure and go to the computer list.
 */
public class ListRetry implements ReauthCallback {

    public final ListCallback callback;
    public final Throwable error;

    public ListRetry(ListCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void onRetryResult(boolean reauthed, boolean fatal, RsInfo rsInfo) {
        if (fatal || !reauthed) {
            callback.fragment.U();
            UploadUtils.logError("search-list", error, fatal);
            BaseActivity.start(callback.fragment.U(), ComputerListActivity.class);
        } else {
            // Passes the original refresh flag on so the reload behaves like the first request.
            MainFragment2.reloadContents(callback.fragment, callback.refresh);
        }
    }
}
