/*
 * Decides the next step after the re-authentication dialog raised by a 403 failure during a copy
 * or move. If re-authentication failed, or finals is set, it logs the original error under
 * "myfiles-copy-move" and opens ComputerListActivity. Otherwise it re-runs copyOrMoveStep on the
 * observer's fragment.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class UploadRetryCallback implements ReauthCallback {
    private final UploadObserver observer;
    private final Throwable error;

    public UploadRetryCallback(UploadObserver observer, Throwable error) {
        this.observer = observer;
        this.error = error;
    }

    @Override
    public void onResult(boolean success, boolean finals, RsInfo info) {
        // Either flag alone stops the retry; only success with finals false re-runs the step.
        if (finals || !success) {
            observer.fragment.U();
            UploadUtils.logFailure("myfiles-copy-move", error, finals);

            BaseActivity.openActivity(observer.fragment.U(), ComputerListActivity.class);

        } else {
            // retry the copy/move after re-authentication
            FileListFragment2.copyOrMoveStep(observer.fragment);
        }
    }
}
