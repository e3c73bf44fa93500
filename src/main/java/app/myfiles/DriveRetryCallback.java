/*
 * Decides what follows the re-login dialog after the drive list failed with 403: either the drives
 * are reloaded or the app restarts at the computer list.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.reporting.UploadUtils;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

public class DriveRetryCallback implements ReauthCallback {
    public final DriveListCallback outer;
    public final Throwable throwable;

    @Override
    public void onResult(final boolean b, final boolean b2, final RsInfo sessionDTO) {
        // When b2 is true or b is false, the failure is logged with the drive list URL and
        // ComputerListActivity is started fresh. Otherwise the same fragment fetches its drives
        // again.
        if (b2 || !b) {
            this.outer.fragment.U();
            UploadUtils.logFailure(this.outer.url, this.throwable, b2);
            BaseActivity.startFreshActivity(this.outer.fragment.U(), ComputerListActivity.class);
        }
        else {
            FilesFragment.reloadDrives(this.outer.fragment);
        }
    }

    public DriveRetryCallback(final DriveListCallback outer, final Throwable throwable) {
        this.outer = outer;
        this.throwable = throwable;
    }
}
