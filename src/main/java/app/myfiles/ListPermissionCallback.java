/*
 * Handles the re-authentication result for a list load that failed with 403. A cancel or failed
 * sign-in logs the saved error under the list tag and opens ComputerListActivity. Success reruns
 * PropertiesSheetFragment.loadData with the same fragment and the loadMore flag of the failed
 * callback.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.reporting.UploadUtils;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

public class ListPermissionCallback implements ReauthCallback {
    public final Throwable error;
    public final ListLoadCallback owner;

    public ListPermissionCallback(ListLoadCallback listLoadCallback, Throwable error) {
        this.owner = listLoadCallback;
        this.error = error;
    }

    @Override
    public void onResult(boolean isAuth, boolean isCancel, RsInfo rsInfo) {
        if (isCancel || !isAuth) {
            this.owner.fragment.U();
            UploadUtils.logFailure("file-type-list", this.error, isCancel);
            BaseActivity.launch(this.owner.fragment.U(), ComputerListActivity.class);
            return;
        }
        ListLoadCallback listLoadCallback = this.owner;
        PropertiesSheetFragment.loadData(listLoadCallback.fragment, listLoadCallback.loadMore);
    }
}
