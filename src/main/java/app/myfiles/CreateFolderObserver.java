/*
 * Handles the server's reply to a request that creates a folder or a file in the listing shown by
 * FileListFragment2. On HTTP 200 it builds a local Content entry and puts it at the top of both
 * the adapter and the top ListContent in pathStack, so the screen and the cached listing stay in
 * step without a reload. Response codes 105 and 402 only show the server's message. An HTTP 403
 * failure opens a ReauthDialog with a retry callback.
 */
package app.myfiles;

import android.content.Context;
import android.widget.Toast;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.shared.AppInfo;
import app.shared.DateFormatter;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;

import app.util.StringUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

class CreateFolderObserver extends BaseFragment.ApiCallback {
    final FileListFragment2 fragment;
    final String name;
    final boolean isFolder;

    public CreateFolderObserver(FileListFragment2 fragment, String name, boolean isFolder) {
        // ApiCallback is an inner class of BaseFragment, so fragment.super() binds this callback
        // to the given fragment instance.
        fragment.super();
        this.fragment = fragment;
        this.name = name;
        this.isFolder = isFolder;
    }

    @Override
    public void onComplete() {
        this.fragment.dismissProgress();
    }

    @Override
    public void onError(Throwable th) {
        // The progress dialog is dismissed on every error, before the 403 check.
        super.onError(th);
        this.fragment.dismissProgress();
        if (th instanceof HttpException) {
            th.printStackTrace();
            HttpException retrofitException = (HttpException) th;
            if (retrofitException.code() == 403) {
                BaseActivity activity = (BaseActivity) this.fragment.U();
                new ReauthDialog(activity, false, new FileListCreateFolderRetryCallback(this, th));
            }
        }
    }

    @Override
    public void onNext(Object obj) {
        BaseResponse response = (BaseResponse) obj;
        // The early return skips both the success path and the error message, so the list is left
        // unchanged.
        if (response.resp_code == 105 || response.resp_code == 402) {
            AppInfo.showResponseMessage(this.fragment.U(), response.resp_msg);
            return;
        }

        if (response.httpStatusCode == 200) {
            Toasty.success(this.fragment.b1(), "New " + (this.isFolder ? "folder " : "file ") + "has been created.", Toast.LENGTH_LONG).show();
            Content content = new Content();
            content.name = this.name;
            content.isFolder = this.isFolder;
            // One timestamp is reused for the creation, access and write times, so all three match
            // exactly.
            String format = DateFormatter.currentIsoTimestamp();
            content.creationTime = format;
            content.lastAccessTime = format;
            content.lastWriteTime = format;
            content.size = 0L;
            this.fragment.adapter.addItem(0, content);
            this.fragment.showRecycler();
            this.fragment.hideEmptyView();
            this.fragment.hideErrorLayout();
            this.fragment.recyclerView.smoothScrollToPosition(0);
            ((ListContent) StringUtils.lastOf(this.fragment.pathStack, 1)).contents.add(0, content);

        } else {
            Context context = this.fragment.b1();
            StringUtils.showAppended(StringUtils.newBuilder("Error :"), response.errorMsg, context, 0);
        }
    }
}
