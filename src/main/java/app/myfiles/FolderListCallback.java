/*
 * Handles the response for one quick access folder tile. Each answer shows or hides its tile and
 * increments the fragment's shared failureCount. Once four answers are in, the quick access loader
 * is hidden, and the body stays visible only if some folder loaded. A 403 starts a re-login whose
 * FolderRetryCallback refetches this folder, and a 420 asks the user to trust the device.
 */
package app.myfiles;

import android.view.View;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.models.ListContent;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class FolderListCallback extends BaseFragment.ApiCallback  {
    public final FilesFragment fragment;
    public final View view;
    public final String path;

    /**
     * Bound to the fragment instance because ApiCallback is an inner class of BaseFragment.
     */
    public FolderListCallback(FilesFragment fragment, View view, String path) {
        fragment.super();
        this.fragment = fragment;
        this.view = view;
        this.path = path;
    }

    @Override
    public void onSuccess(Object obj) {
        final ListContent listContent = (ListContent) obj;

        // Responses with codes 105 or 402 only show the server message and are not counted toward
        // the threshold.
        if (listContent.resp_code != 105 && listContent.resp_code != 402) {
            // Counted on every other response, whatever its HTTP status.
            this.fragment.failureCount++;
            if (listContent.httpStatusCode == 200) {
                // One successful folder is enough to keep the whole quick access body visible.
                this.fragment.listLoaded=true;
                this.view.setVisibility(View.VISIBLE);

            } else {
                this.view.setVisibility(View.GONE);
            }
            // all four quick access folders have answered
            if(this.fragment.failureCount>=4)
            {
                this.fragment.quickAccessLoader.setVisibility(View.GONE);

                // For example, three errors and one 200 give failureCount 4 and listLoaded true,
                // so the body is shown.
                if(!this.fragment.listLoaded)
                {
                    this.fragment.quickAccessBody.setVisibility(View.GONE);
                }
                else
                {
                    this.fragment.quickAccessBody.setVisibility(View.VISIBLE);
                }
            }
        } else {
            AppInfo.showMessageDialog(this.fragment.U(), listContent.resp_msg);
        }
    }

    @Override
    public void onError(Throwable t) {

        // Errors count toward the same threshold as successes, and the failing tile is hidden.
        fragment.failureCount++;
        view.setVisibility(View.GONE);
        if (fragment.failureCount >= 4) {
            fragment.quickAccessLoader.setVisibility(View.GONE);

            if (!fragment.listLoaded) {
                fragment.quickAccessBody.setVisibility(View.GONE);
            } else {
                fragment.quickAccessBody.setVisibility(View.VISIBLE);
            }
        }

        if (t instanceof HttpException) {

            t.printStackTrace();

            int statusCode = ((HttpException) t).code();

            switch (statusCode) {
                case 403:
                    // On 403 the user is asked to log in again. The retry callback keeps this
                    // callback, so the same path and tile are reused.
                    new ReauthDialog((BaseActivity) this.fragment.U(), false, new FolderRetryCallback(this, t));
                    break;

                case 420:
                    // A 420 status shows the trust-device dialog instead.
                    AppInfo.showTrustDeviceDialog(this.fragment.b1());
                    break;
            }
        }
    }
}
