/*
 * Handles the result of the re-authentication dialog that RenameCallback opens after a 403 on a
 * rename. If authentication succeeds and there is no logout, runRename is called again with the
 * fragment, item, new name and list position kept in the callback. Otherwise it logs the stored
 * error, tagged with the item's current name, and opens the computer list screen.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class RenameAuthListener implements ReauthCallback {
    public final RenameCallback callback;

    public final Throwable Throwable;

    public RenameAuthListener(RenameCallback callback, Throwable Throwable) {
        this.callback = callback;
        this.Throwable = Throwable;
    }

    @Override
    public void onResult(boolean authenticationSuccess, boolean logout, RsInfo authentication) {
        if (!logout && authenticationSuccess) {
            // Reattempt the request
            MainFragment.runRename(this.callback.fragment, this.callback.content, this.callback.newName, this.callback.position);
            return;
        } else {
            this.callback.fragment.U();
            UploadUtils.logFailure("myfiles-rename" + this.callback.content.name, Throwable, logout);
            BaseActivity.launchActivity(callback.fragment.U(), ComputerListActivity.class);
            return;
        }
    }
}
