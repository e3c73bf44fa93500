/*
 * Handles the server reply to deleting the image now shown in an ImageSliderFragment. A 200 reply
 * broadcasts a refresh, shows a toast and removes the current item from both the images list and
 * the listContent entries, then rebuilds the pager. Codes 105 and 402 show the server message
 * instead. A failure closes the progress dialog, and an HTTP 403 opens reauthentication, which
 * either retries the same delete or logs the failure and restarts at ComputerListActivity.
 */
package app.player;

import android.widget.Toast;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.handlers.BaseActivity;
import app.myfiles.ContentActionsFragment;
import app.shared.AppInfo;

import javax.net.ssl.HttpsURLConnection;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.reporting.UploadUtils;
import app.util.StringUtils;
import es.dmoral.toasty.Toasty;

public class DeleteCallback extends ContentActionsFragment.RequestObserver2 {

    public final ImageSliderFragment fragment;
    public final Content content;

    public DeleteCallback(ImageSliderFragment fragment, Content content) {
        // RequestObserver2 is an inner class of ContentActionsFragment, so this qualified super
        // call passes the fragment in as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onDone() {
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.cancel();
        }
    }

    @Override
    public void onSuccess(Object o) {
        BaseResponse response = (BaseResponse) o;
        // Codes 105 and 402 are checked before the HTTP status, so their message dialog wins even
        // on a 200 reply.
        if (response.resp_code != 105 && response.resp_code != 402) {
            if (response.httpStatusCode == HttpsURLConnection.HTTP_OK) {
                LocalBroadcastManager.getInstance(fragment.U()).sendBroadcast(new Intent("upload_file_refresh_filetype"));
                String title = content.path.endsWith("/") ? content.name : content.name;
                StringUtils.showAppended(new StringBuilder(), content.name, " has been deleted.", fragment.U(), 1);
                ImageSliderFragment.toggleBottomSheet(fragment);

                // Both removals read the same pager index before setupPager runs, which keeps
                // images and listContent.contents aligned item for item.
                fragment.images.remove(fragment.images.get(fragment.viewPager.getCurrentItem()));
                fragment.listContent.contents.remove(fragment.listContent.contents.get(fragment.viewPager.getCurrentItem()));

                if (fragment.images.size() > 0) {
                    // Example: with three items and index 1 deleted, two items remain and the
                    // pager is rebuilt at index 1. The counter then shows 2, then " of ", then the
                    // adapter's count.
                    fragment.setupPager(true, fragment.viewPager.getCurrentItem());
                    fragment.titleText.setText(fragment.listContent.contents.get(fragment.viewPager.getCurrentItem()).name);

                    fragment.counterText.setText((fragment.viewPager.getCurrentItem() + 1) + " of " + fragment.viewPager.getAdapter().getCount());

                } else if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.cancel();

                }
            } else {
                Toasty.error(fragment.U(), new StringBuilder("Error :").append(response.errorMsg).toString(), Toast.LENGTH_SHORT).show();
            }
        } else {
            AppInfo.showMessageDialog(fragment.U(), response.resp_msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.cancel();
        }

        if (e instanceof HttpException) {
            e.printStackTrace();
            if (((HttpException) e).code() == 403) {
                new ReauthDialog((BaseActivity) fragment.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean retry, boolean finished, RsInfo errorMsg) {
                        // If reauthentication finished or was declined, the failure is logged
                        // under "image-delete-" plus the file name and the user is sent to
                        // ComputerListActivity. Otherwise the delete is sent again.
                        if (finished || !retry) {
                            String errorVal = "image-delete-" + content.name;
                            fragment.U();
                            UploadUtils.logFailure(errorVal, e, finished);
                            BaseActivity.startFreshActivity(fragment.U(), ComputerListActivity.class);
                            return;
                        }

                        ImageSliderFragment.deleteContent(fragment, content);

                    }
                });
            }
        }
    }

}
