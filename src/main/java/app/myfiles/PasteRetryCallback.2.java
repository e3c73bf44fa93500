package app.myfiles;

import app.activity.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import y.a.a.f.c;

/**
 * Handles the re-auth result after a 403 on paste, retrying the paste when re-auth succeeds and is
 * not final.
 */
public class PasteRetryCallback implements ReauthCallback {
    private final PasteObserver observer;
    private final Throwable error;

    public PasteRetryCallback(PasteObserver observer, Throwable error) {
        this.observer = observer;
        this.error = error;
    }

    @Override
    public void onResult(boolean success, boolean finals, RsInfo info) {
        // A final result or failed re-auth reports the error and moves to the computer list.
        if (finals || !success) {
            observer.fragment.U();
            c.X("myfiles-paste", error, finals);

            BaseActivity.openActivity(observer.fragment.U(), ComputerListActivity.class);

        } else {
            // retry the paste after re-authentication
            FileListFragment2.pasteWrapper(observer.fragment);
        }
    }
}
