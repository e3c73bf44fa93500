/*
 * Resumes a search after re-authentication. A cancel or failed sign-in records the error under the
 * search tag and opens ComputerListActivity. Success reruns PropertiesSheetFragment.loadTyped with
 * the owner's query and model, passing false last. The RsInfo argument is not used.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.reporting.UploadUtils;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

public class SearchPermissionCallback implements ReauthCallback {
    public final Throwable error;
    public final PropertiesSheetSearchCallback owner;

    public SearchPermissionCallback(PropertiesSheetSearchCallback searchCallback, Throwable error) {
        this.owner = searchCallback;
        this.error = error;
    }

    @Override
    public void onResult(boolean isAuth, boolean isCancel, RsInfo refreshTokenStatus) {
        if (isCancel || !isAuth) {
            owner.fragment.U();
            UploadUtils.logFailure("file-type-search", this.error, isCancel);
            BaseActivity.launch(owner.fragment.U(), ComputerListActivity.class);
            return;
        }
        PropertiesSheetFragment.loadTyped(owner.fragment, owner.query, owner.model, false);
    }
}
