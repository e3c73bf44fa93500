/*
 * Handles the result of the re-authentication dialog that DeleteCallback opens after a 403 during
 * a batch delete. If authentication succeeds and there is no logout, runDeleteNext resumes the
 * batch on the same fragment, whose processIndex the 403 path left unchanged. Otherwise it logs
 * the stored error and opens the computer list screen.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class DeleteAuthListener implements ReauthCallback {
    public final DeleteCallback callback;

    public final Throwable Throwable;

    public DeleteAuthListener(DeleteCallback callback, Throwable error) {
        this.callback = callback;
        this.Throwable = error;
    }

    @Override
    public void onResult(boolean authenticationSuccess, boolean logout, RsInfo authentication) {
        if (!logout && authenticationSuccess) {
            // Reattempt the request
            MainFragment.runDeleteNext(this.callback.fragment);
            return;
        } else {
            this.callback.fragment.U();
            UploadUtils.logFailure("myfiles-delete", Throwable, logout);
            BaseActivity.launchActivity(callback.fragment.U(), ComputerListActivity.class);
            return;
        }
    }
}
