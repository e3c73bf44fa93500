/*
 * Handles the result of the re-authentication dialog that PasteCallback opens after a 403 while
 * copying or moving content. If authentication succeeds and there is no logout, runPaste runs the
 * paste again on the same fragment. Otherwise it logs the stored error under the paste tag and
 * opens the computer list screen.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class PasteAuthListener implements ReauthCallback {
    public final PasteCallback callback;

    public final Throwable Throwable;

    public PasteAuthListener(PasteCallback callback, Throwable error) {
        this.callback = callback;
        this.Throwable = error;
    }

    @Override
    public void onResult(boolean authenticationSuccess, boolean logout, RsInfo authentication) {
        if (!logout && authenticationSuccess) {
            // Reattempt the request
            MainFragment.runPaste(this.callback.fragment);
            return;
        } else {
            this.callback.fragment.U();
            UploadUtils.logFailure("myfiles-paste", Throwable, logout);
            BaseActivity.launchActivity(callback.fragment.U(), ComputerListActivity.class);
            return;
        }
    }
}
