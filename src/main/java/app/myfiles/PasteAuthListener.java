package app.myfiles;

import app.activity.BaseActivity;
import app.dialog.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import y.a.a.f.c;

/**
 * Reauthentication callback for a failed paste; on success it repeats the paste.
 */
public class PasteAuthListener implements ReauthCallback {
    public final PasteCallback callback;

    public final Throwable Throwable;

    public PasteAuthListener(PasteCallback callback, Throwable error) {
        this.callback = callback;
        this.Throwable = error;
    }

    @Override
    public void onAuthResult(boolean authenticationSuccess, boolean logout, RsInfo authentication) {
        // Retry only when login succeeded and no logout was requested.
        if (!logout && authenticationSuccess) {
            // Reattempt the request
            MainFragment.runPaste(this.callback.fragment);
            return;
        } else {
            this.callback.fragment.U();
            // On failure or logout the error is reported under the paste tag and the computer list
            // opens.
            c.X("myfiles-paste", Throwable, logout);
            BaseActivity.launchActivity(callback.fragment.U(), ComputerListActivity.class);
            return;
        }
    }
}
