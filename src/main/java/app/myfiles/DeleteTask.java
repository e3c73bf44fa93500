/*
 * Handles the result of deleting one Content item shown by a FileListFragment2. a and c both hide
 * the fragment's loader and dismiss its progress. On HTTP 403, c re-authenticates and repeats the
 * delete through FileListFragment2.deleteItem. On a 200 status, d starts RemoveCachedFileTask for
 * the item's full path, lowers both record counts, and removes the item from the adapter and from
 * the last listing on pathStack.
 */
package app.myfiles;

import app.util.StringUtils;

import app.reporting.UploadUtils;

import android.content.Context;
import android.widget.Toast;

import app.handlers.BaseActivity;
import app.shared.AppInfo;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class DeleteTask extends BaseFragment.ApiCallback {
    public final FileListFragment2 fragment;
    public final Content content;

    public DeleteTask(FileListFragment2 fragment1, Content content1) {
        // ApiCallback is an inner class of BaseFragment, so the fragment passed in becomes the
        // enclosing instance of this callback.
        fragment1.super();
        this.fragment = fragment1;
        this.content = content1;
    }

    @Override
    public void a() {
        FileListFragment2.hideLoaderView(fragment);
        fragment.dismissProgress();
    }

    @Override
    public void c(Throwable error) {
        super.c(error);
        FileListFragment2.hideLoaderView(fragment);
        fragment.dismissProgress();
        if (error instanceof HttpException) {
            error.printStackTrace();
            if (((HttpException) error).code() == 403) {
                // HTTP 403 opens a re-authentication dialog. When it reports failure false and
                // signedOut true, the same delete is sent again for the same fragment and content.
                // Any other result logs the failure under a tag ending in the item's name and
                // opens ComputerListActivity.
                new ReauthDialog((BaseActivity) fragment.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean signedOut, boolean failure, RsInfo password) {
                        if (!failure && signedOut) {
                            FileListFragment2.deleteItem(DeleteTask.this.fragment, DeleteTask.this.content);
                        } else {
                            DeleteTask.this.fragment.U();
                            UploadUtils.logFailure("myfiles-delete-" + content.name, error, failure);
                            BaseActivity.openActivity(fragment.U(), ComputerListActivity.class);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void d(Object response) {
        BaseResponse baseResponse = (BaseResponse) response;
        // A resp_code of 105 or 402 is checked before the HTTP status, so such a response only
        // shows its resp_msg and changes no list state.
        if (baseResponse.resp_code == 105 || baseResponse.resp_code == 402) {
            AppInfo.showRespMessage(fragment.U(), baseResponse.resp_msg);
        } else if (baseResponse.httpStatusCode == 200) {
            String path = content.path;
            if (!path.endsWith("/")) {
                path = StringUtils.addSuffix(path, "/");
            }
            String fullPath = StringUtils.newBuilder(path).append(content.name).toString();
            this.fragment.new RemoveCachedFileTask().execute(fullPath);
            fragment.totalRecords--;
            FileListFragment2.lastPathItem(fragment).totalRecords = FileListFragment2.lastPathItem(fragment).totalRecords - 1;
            StringUtils.showAppended(new StringBuilder(), content.name, " has been deleted.", fragment.U(), Toast.LENGTH_LONG);
            fragment.adapter.removeItem(content);
            if (fragment.adapter.getItemCount() <= 0) {
                FileListFragment2.showEmptyView(fragment);
                FileListFragment2.hideRecycler(fragment);
            }
            ((ListContent) StringUtils.lastOf(fragment.pathStack, 1)).contents.remove(DeleteTask.this.content);
        } else {
            Context context = fragment.b1();
            StringUtils.showAppended(StringUtils.newBuilder("Error :"), baseResponse.errorMsg, context, 0);
        }
    }
}
