/*
 * Handles the result of renaming one Content item at a known list position in a FileListFragment2.
 * a and c hide the loader and dismiss progress. On HTTP 403, c passes a
 * FileListRenameRetryCallback built from this task and the error to a ReauthDialog. d applies a
 * successful rename to the local data.
 */
package app.myfiles;

import android.content.Context;
import android.widget.Toast;

import app.handlers.BaseActivity;
import app.shared.AppInfo;
import app.auth.ReauthDialog;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;

import app.util.StringUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class RenameTask extends BaseFragment.ApiCallback {
    public final FileListFragment2 fragment;
    public final Content content;
    public final String newName;
    public final int position;

    public RenameTask(FileListFragment2 fragment1, Content content1, String newName1, int position1) {
        // The list fragment becomes the enclosing BaseFragment instance of this inner ApiCallback.
        fragment1.super();
        this.fragment = fragment1;
        this.content = content1;
        this.newName = newName1;
        this.position = position1;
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
                new ReauthDialog((BaseActivity) fragment.U(), false, new FileListRenameRetryCallback(this, error));
            }
        }
    }

    @Override
    public void d(Object response1) {
        BaseResponse response = (BaseResponse) response1;
        // Codes 105 and 402 are checked before the HTTP status and only show resp_msg, leaving the
        // item's name unchanged.
        if (response.resp_code == 105 || response.resp_code == 402) {
            AppInfo.showRespMessage(fragment.U(), response.resp_msg);
        } else if (response.httpStatusCode == 200) {
            Toasty.success(fragment.b1(), ((this.content.isFolder) ? "Folder " : "File ") + "renamed successfully.", Toast.LENGTH_LONG).show();
            // The Content object is renamed in place, then written back at position in both the
            // adapter and the last listing on pathStack, so position must index the same item in
            // both.
            this.content.name = this.newName;
            fragment.adapter.updateItem(this.position, this.content);
            ((ListContent) StringUtils.lastOf(this.fragment.pathStack, 1)).contents.set(this.position, this.content);
        } else {
            Context context = fragment.b1();
            StringUtils.showAppended(StringUtils.newBuilder("Error :"), response.errorMsg, context, 0);
        }
    }
}
