package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

/**
 * Handles the re-auth result after a 403 while creating an item, retrying with the same name and
 * kind on success.
 */
public class FileListCreateFolderRetryCallback implements ReauthCallback {
    private final CreateFolderObserver observer;
    private final Throwable error;

    public FileListCreateFolderRetryCallback(CreateFolderObserver observer, Throwable error) {
        this.observer = observer;
        this.error = error;
    }

    @Override
    public void onResult(boolean success, boolean finals, RsInfo info) {
        // The name is part of the reported tag, so failures for different items can be told apart.
        if (finals || !success) {
            observer.fragment.U();
            UploadUtils.logFailure("myfiles-create-folder-" + observer.name, error, finals);
            BaseActivity.startFreshActivity(observer.fragment.U(), ComputerListActivity.class);

        } else {
            // retry the creation after re-authentication
            FileListFragment2.createItemNamed(observer.fragment, observer.name, observer.isFolder);
        }
    }
}
