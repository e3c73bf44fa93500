/*
 * Runs after the reauthentication dialog for a failed paste closes. A fatal or failed reauth logs
 * the stored error as "search-paste" and sends the user to ComputerListActivity. Otherwise
 * MainFragment2.retryPaste repeats the paste, taking only the fragment from this callback.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class PasteRetry implements ReauthCallback {

    public final MainFragment2PasteCallback callback;
    public final Throwable error;

    public PasteRetry(MainFragment2PasteCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void onResult(boolean reauthed, boolean fatal, RsInfo rsInfo) {
        if (fatal || !reauthed) {
            callback.fragment.U();
            UploadUtils.logError("search-paste", error, fatal);
            BaseActivity.start(callback.fragment.U(), ComputerListActivity.class);
        } else {
            MainFragment2.retryPaste(callback.fragment);
        }
    }
}
