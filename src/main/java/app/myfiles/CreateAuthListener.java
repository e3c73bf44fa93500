/*
 * Handles the result of the re-authentication dialog that CreateContentCallback opens after a 403
 * while creating a folder or file. If authentication succeeds and there is no logout, it sends the
 * same create request again, using the fragment, name and folder flag kept in the callback.
 * Otherwise it logs the stored error and opens the computer list screen.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class CreateAuthListener implements ReauthCallback {
    public final CreateContentCallback callback;

    public final Throwable error;

    public CreateAuthListener(CreateContentCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void onResult(boolean authenticationSuccess, boolean logout, RsInfo authentication) {
        if (!logout && authenticationSuccess) {
            // Reattempt the request
            MainFragment.runCreateFolder(this.callback.fragment, this.callback.folderName, this.callback.isFolder);
            return;
        } else {
            this.callback.fragment.U();
            // The log tag is the fixed prefix with the folder name appended right after it, and
            // the logout flag is passed along with the error saved at construction.
            UploadUtils.logFailure("myfiles-create-folder" + this.callback.folderName, error, logout);
            BaseActivity.launchActivity(callback.fragment.U(), ComputerListActivity.class);
            return;
        }
    }
}
