/*
 * Runs after the reauthentication dialog for a failed rename closes. A fatal or failed reauth logs
 * the stored error under a tag ending in the item's current name and opens ComputerListActivity.
 * Otherwise renameContent is called again with the fragment, content, new name and list position
 * saved on the callback.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import app.reporting.UploadUtils;

public class RenameRetry implements ReauthCallback {

    public final MainFragment2RenameCallback callback;
    public final Throwable error;

    public RenameRetry(MainFragment2RenameCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void onResult(boolean reauthed, boolean fatal, RsInfo rsInfo) {
        if (fatal || !reauthed) {
            callback.fragment.U();
            UploadUtils.logError("search-rename-" + callback.content.name, error, fatal);
            BaseActivity.start(callback.fragment.U(), ComputerListActivity.class);
        } else {
            MainFragment2.renameContent(callback.fragment, callback.content, callback.newName, callback.pos);
        }
    }
}
