/*
 * Handles the server reply to deleting one Content item from MoveCopyFragment. On HTTP 200 it runs
 * a DeleteTask on the item's full path and lowers the record counts of both the fragment and the
 * last path entry. It then removes the item from the adapter and from the cached listing at the
 * top of pathStack, and shows the empty view once the adapter is empty. A 403 failure opens a
 * ReauthDialog whose inline callback either logs the error and goes to ComputerListActivity or
 * repeats the delete through MoveCopyFragment.deleteRemote.
 */
package app.myfiles;

import android.content.Context;
import android.widget.Toast;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.auth.ReauthCallback;
import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;
import org.elvinex.models.RsInfo;

import app.util.StringUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import app.reporting.UploadUtils;

public class DeleteCallback2 extends BaseFragment.ApiCallback {

    public final MoveCopyFragment dashboard;
    public final Content content;

    public DeleteCallback2(MoveCopyFragment dashboard, Content content) {
        dashboard.super();
        this.dashboard = dashboard;
        this.content = content;
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        // The loader and progress are hidden here and again in onFinish, so both failure and
        // completion leave the screen idle.
        MoveCopyFragment.hideLoaderWrapper(dashboard);
        dashboard.dismissProgress();

        if (error instanceof HttpException) {
            error.printStackTrace();

            if (((HttpException) error).code() == 403) {
                BaseActivity activity = (BaseActivity) dashboard.U();
                // The anonymous callback captures dashboard, content and the failing error, so a
                // retry deletes the same item.
                ReauthCallback callback = new ReauthCallback() {
                    @Override
                    public void onResult(boolean reauthed, boolean fatal, RsInfo rsInfo) {
                        if (fatal || !reauthed) {
                            dashboard.U();
                            UploadUtils.logError("dashboard-delete-" + content.name, error, fatal);
                            BaseActivity.start(dashboard.U(), ComputerListActivity.class);
                        } else {
                            MoveCopyFragment.deleteRemote(dashboard, content);
                        }
                    }
                };

                new ReauthDialog(activity, false, callback);
            }
        }
    }

    @Override
    public void onSuccess(Object o) {
        BaseResponse response = (BaseResponse) o;
        switch (response.resp_code) {
            case 105:
            case 402:
                AppInfo.showMessage(dashboard.U(), response.resp_msg);
                break;
            default:
                if (response.httpStatusCode == 200) {
                    String fullPath = content.path;
                    // Example: path "/docs" and name "a.txt" become "/docs/" and then
                    // "/docs/a.txt"; a path already ending in "/" gets no second slash.
                    if (!fullPath.endsWith("/")) {
                        fullPath = StringUtils.addSuffix(fullPath, "/");
                    }
                    fullPath = StringUtils.newBuilder(fullPath).append(content.name).toString();
                    dashboard.new DeleteTask().execute(fullPath);
                    // The fragment total and the last path entry's total each drop by one for the
                    // removed item.
                    dashboard.totalRecords--;

                    MoveCopyFragment.lastPathEntry(dashboard).totalRecords = MoveCopyFragment.lastPathEntry(dashboard).totalRecords - 1;
                    StringUtils.showAppended(new StringBuilder(), content.name, " has been deleted." , dashboard.U(), Toast.LENGTH_LONG);
                    dashboard.adapter.removeItem(content);
                    // The check runs after the removal, so deleting the last visible item swaps
                    // the list for the empty view.
                    if (dashboard.adapter.getItemCount() <= 0) {
                        MoveCopyFragment.showEmptyView(dashboard);
                        MoveCopyFragment.hideRecycler(dashboard);
                    }

                    ((ListContent) StringUtils.lastOf(dashboard.pathStack, 1)).contents.remove(content);
                } else {
                    Context context = dashboard.b1();
                    // A non-200 status shows "Error :" followed by errorMsg, with duration 0.
                    StringUtils.showAppended(StringUtils.newBuilder("Error :"), response.errorMsg, context, 0);
                }
                break;
        }
    }

    @Override
    public void onFinish() {
        MoveCopyFragment.hideLoaderWrapper(dashboard);
        dashboard.dismissProgress();
    }
}
