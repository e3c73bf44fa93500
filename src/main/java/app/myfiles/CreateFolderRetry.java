/*
 * Decides what happens after the reauthentication dialog opened by CreateFolderCallback closes. A
 * fatal or unsuccessful reauth logs the original error under a tag holding the folder name and
 * opens ComputerListActivity. A successful one sends the same create request again through
 * MainFragment2.createFolder.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class CreateFolderRetry implements ReauthCallback {

    public final CreateFolderCallback callback;
    public final Throwable error;

    public CreateFolderRetry(CreateFolderCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void onResult(boolean reauthed, boolean fatal, RsInfo rsInfo) {
        if (fatal || !reauthed) {
            callback.fragment.U();
            UploadUtils.logError("search-create-folder-" + callback.folderName, error, fatal);
            BaseActivity.start(callback.fragment.U(), ComputerListActivity.class);
        } else {
            MainFragment2.createFolder(callback.fragment, callback.folderName, callback.isFolder);
        }
    }
}
