package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

/**
 * Re-runs a rename after the re-auth dialog closes; holds the original task so the same fragment,
 * item, new name and list position are reused.
 */
public class FileListRenameRetryCallback implements ReauthCallback {
    public final RenameTask task;
    public final Throwable error;

    public FileListRenameRetryCallback(RenameTask task1, Throwable error) {
        this.task = task1;
        this.error = error;
    }

    @Override
    public void onResult(boolean signedOut, boolean failure, RsInfo newPassword) {
        // Only a successful re-auth retries the rename; any other outcome reports the stored error
        // and sends the user to the computer list.
        if (!failure && signedOut) {
            FileListFragment2.renameItem(this.task.fragment, this.task.content, this.task.newName, this.task.position);
        } else {
            this.task.fragment.U();
            UploadUtils.logFailure("myfiles-rename-" + task.content.name, error, failure);
            BaseActivity.startFreshActivity(task.fragment.U(), ComputerListActivity.class);
        }
    }
}
