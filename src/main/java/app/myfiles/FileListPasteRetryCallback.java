package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

/**
 * Handles the re-auth result after a 403 on paste, retrying the paste when re-auth succeeds and is
 * not final.
 */
public class FileListPasteRetryCallback implements ReauthCallback {
    private final PasteObserver observer;
    private final Throwable error;

    public FileListPasteRetryCallback(PasteObserver observer, Throwable error) {
        this.observer = observer;
        this.error = error;
    }

    @Override
    public void onResult(boolean success, boolean finals, RsInfo info) {
        // A final result or failed re-auth reports the error and moves to the computer list.
        if (finals || !success) {
            observer.fragment.U();
            UploadUtils.logFailure("myfiles-paste", error, finals);

            BaseActivity.startFreshActivity(observer.fragment.U(), ComputerListActivity.class);

        } else {
            // retry the paste after re-authentication
            FileListFragment2.pasteWrapper(observer.fragment);
        }
    }
}
