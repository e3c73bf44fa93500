/*
 * Handles the server reply to a request from MainFragment2 to create a folder or file. On HTTP 200
 * it shows a toast and builds a Content entry for the new item in the current path. It inserts
 * that entry at position 0 in both the adapter and the cached ListContent at the top of pathStack,
 * and switches the screen from the empty or error state to the list. A 403 failure opens a
 * ReauthDialog whose CreateFolderRetry repeats the request with the same name and type.
 */
package app.myfiles;

import android.content.Context;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;
import app.shared.DateFormatter;

import java.util.List;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;

import app.util.StringUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class CreateFolderCallback extends BaseFragment.ApiCallback {

    public final MainFragment2 fragment;
    public final String folderName;
    public final boolean isFolder;

    /**
     * fragment.super() binds the inner ApiCallback to this fragment instance; isFolder sets both
     * the toast wording and the new entry's folder flag.
     */
    public CreateFolderCallback(MainFragment2 fragment, String folderName, boolean isFolder) {
        fragment.super();
        this.fragment = fragment;
        this.folderName = folderName;
        this.isFolder = isFolder;
    }

    @Override
    public void onFailure(Throwable error1) {
        super.onFailure(error1);
        fragment.dismissProgress();

        if (error1 instanceof HttpException) {
            error1.printStackTrace();

            // Only 403 leads to reauthentication; other HTTP errors and non-HTTP errors end once
            // the progress is dismissed.
            if (((HttpException) error1).code() == 403) {
                BaseActivity activity = (BaseActivity) fragment.U();
                ReauthCallback callback = new CreateFolderRetry(this, error1);

                new ReauthDialog(activity, false, callback);
            }
        }
    }

    @Override
    public void onSuccess(Object o) {
        BaseResponse response = (BaseResponse) o;
        switch (response.resp_code) {
            // Both codes only show the server's resp_msg and skip every list update, whatever
            // httpStatusCode holds.
            case 105:
            case 402:
                AppInfo.showMessage(fragment.U(), response.resp_msg);
                break;
            default:
                if (response.httpStatusCode == 200) {
                    String itemType = isFolder ? "New folder " : "New file ";

                    // A duration of 1 is Toast.LENGTH_LONG.
                    Toasty.success(fragment.b1(), itemType + "has been created.", 1).show();

                    Content newContent = new Content();
                    newContent.name = folderName;
                    newContent.isFolder = isFolder;
                    newContent.path = fragment.currentPath;
                    // All three timestamps share one DateFormatter.now() value.
                    newContent.creationTime =
                            newContent.lastAccessTime =
                                    newContent.lastWriteTime = DateFormatter.now();
                    newContent.size = 0L;

                    fragment.contentAdapter.addItem(0, newContent);

                    fragment.showRecyclerView();
                    fragment.hideEmptyView();
                    fragment.hideErrorView();

                    // also update the cached listing of the current folder
                    ListContent topResponse = (ListContent) StringUtils.lastOf(fragment.pathStack, 1);
                    // The cached listing gets the same entry at index 0, so it matches the
                    // adapter's order.
                    List<Content> childrenArray = topResponse.contents;
                    childrenArray.add(0, newContent);
                } else {
                    Context context = fragment.b1();
                    // A non-200 status shows "Error :" followed by the response's errorMsg in a
                    // short toast.
                    StringUtils.showAppended(StringUtils.newBuilder("Error :"), response.errorMsg, context, 0);
                }

                break;
        }
    }

    @Override
    public void onFinish() {
        fragment.dismissProgress();
    }
}
