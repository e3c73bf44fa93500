/*
 * Handles the server's reply to deleting the image currently shown in the image slider. Start and
 * failure dismiss the progress indicator, and a 403 opens a re-authentication dialog that retries
 * through ImageSliderActivity.deleteContent or restarts at the computer list. On success it
 * broadcasts a refresh, shows a toast and collapses the sheet. It then removes the current pager
 * item from both the activity's images list and listContent.contents. When no images remain the
 * activity finishes; otherwise the adapter, title and counter are refreshed. Codes 105 and 402
 * only show the server's message.
 */
package app.handlers;

import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.ImageSliderActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ImgModel;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class ImageDeleteCallback extends BaseActivity.RequestObserver {

    public final ImageSliderActivity activity;
    public final Content content;

    @Override
    public void onStart() {
        ImageSliderActivity.dismissProgress(activity);
    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
        ImageSliderActivity.dismissProgress(activity);
        if (e instanceof HttpException) {
            e.printStackTrace();
            if (((HttpException) e).code() == 403) {
                new ReauthDialog(activity, false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean bResult, boolean bCancel, RsInfo rsInfo) {
                        if (!bCancel && bResult) {
                            ImageSliderActivity.deleteContent(activity, content);
                        } else {
                            BaseActivity.startFreshActivity(activity, ComputerListActivity.class);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSuccess(Object result) {
        BaseResponse baseResponse = (BaseResponse) result;

        switch (baseResponse.resp_code) {
            case 105:
            case 402:
                AppInfo.showMessageDialog(activity, baseResponse.resp_msg);
                return;
        }
        if (baseResponse.httpStatusCode == 200) {

            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("upload_file_refresh_filetype"));
            content.path.endsWith("/");
            String contentName = content.name;
            Toasty.success(activity, contentName + " has been deleted.", Toast.LENGTH_LONG).show();

            ImageSliderActivity.dismissProgress(activity);
            activity.collapseSheetIfOpen();

            ImageSliderActivity activity = this.activity;
            // The deleted item is the pager's current position, and the same index is removed from
            // both lists, so the two lists must stay aligned index for index.
            int index = activity.pager.getCurrentItem();
            ImgModel deletedImage = activity.images.remove(index);
            activity.listContent.contents.remove(index);
            // When the last image has been deleted the screen finishes, and a progress dialog that
            // is still showing is cancelled.
            if (activity.images.size() <= 0) {
                activity.finish();
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.cancel();
                }
            } else {
                // After the adapter is notified, the pager's current item is read again to pick
                // the title. The counter is position plus one over the adapter count; for example,
                // position 0 with 2 items left reads "1 of 2".
                activity.adapter.notifyDataSetChanged();
                activity.titleView.setText(activity.listContent.contents.get(activity.pager.getCurrentItem()).name);
                activity.counterView.setText((activity.pager.getCurrentItem() + 1) + " of " + activity.pager.getAdapter().getCount());
            }
        } else {
            Toasty.error(activity, new StringBuilder("Error :").append(baseResponse.errorMsg).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    public ImageDeleteCallback(ImageSliderActivity activity, Content content) {
        this.activity = activity;
        this.content = content;
    }
}
