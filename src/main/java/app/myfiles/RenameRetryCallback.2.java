package app.myfiles;

import app.core.activities.BaseActivity;
import app.core.dialogs.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import y.a.a.f.c;

/**
 * Re-runs a rename after the re-auth dialog closes; holds the original task so the same fragment,
 * item, new name and list position are reused.
 */
public class RenameRetryCallback implements ReauthCallback {
    public final RenameTask task;
    public final Throwable error;

    public RenameRetryCallback(RenameTask task1, Throwable error) {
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
            c.X("myfiles-rename-" + task.content.name, error, failure);
            BaseActivity.openActivity(task.fragment.U(), ComputerListActivity.class);
        }
    }
}
