/*
 * Handles the result of the re-authentication dialog that ListCallback opens after a 403 while
 * loading a listing. If authentication succeeds and there is no logout, runLoadFiles loads again,
 * keeping the callback's reload flag and passing false as the third argument. Otherwise it logs
 * the stored error under the list tag and opens the computer list screen.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class ListAuthListener implements ReauthCallback {
    public final ListCallback callback;

    public final Throwable Throwable;

    public ListAuthListener(ListCallback callback, Throwable error) {
        this.callback = callback;
        this.Throwable = error;
    }

    @Override
    public void onResult(boolean authenticationSuccess, boolean logout, RsInfo authentication) {
        if (!logout && authenticationSuccess) {
            MainFragment.runLoadFiles(this.callback.fragment, this.callback.reload, false);
        } else {
            this.callback.fragment.U();
            UploadUtils.logFailure("myfiles-list", Throwable, logout);
            BaseActivity.launchActivity(callback.fragment.U(), ComputerListActivity.class);
            return;
        }
    }
}
