/*
 * Decides what follows the re-login dialog after a quick access folder request failed with 403:
 * either that one folder is refetched into its tile or the app restarts at the computer list.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.reporting.UploadUtils;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

public class FolderRetryCallback implements ReauthCallback {
    public final FolderListCallback outer;
    public final Throwable throwable;

    @Override
    public void onResult(final boolean b, final boolean b2, final RsInfo sessionDTO) {
        // When b2 is true or b is false, the failure is logged under "list" and
        // ComputerListActivity is started fresh.
        if (b2 || !b) {
            this.outer.fragment.U();
            UploadUtils.logFailure("list", this.throwable, b2);
            BaseActivity.startFreshActivity(this.outer.fragment.U(), ComputerListActivity.class);
        }
        else {
            // Refetches only the failed folder, passing the same path and tile view.
            FilesFragment.loadFolder(this.outer.fragment, this.outer.path, this.outer.view);
        }
    }

    public FolderRetryCallback(final FolderListCallback outer, final Throwable throwable) {
        this.outer = outer;
        this.throwable = throwable;
    }
}
