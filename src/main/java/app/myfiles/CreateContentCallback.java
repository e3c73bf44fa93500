/*
 * Receives the server's reply to a request that creates a folder or an empty file in the current
 * listing. A 403 failure opens a reauth dialog whose listener retries with the same fragment, name
 * and folder flag; any other failure only hides the progress indicator. On success it builds a
 * local Content entry and puts it at the top of both the adapter and the newest navigation-stack
 * entry, so the list shows it without a reload.
 */
package app.myfiles;

import android.widget.Toast;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.shared.AppInfo;
import app.shared.DateFormatter;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class CreateContentCallback extends BaseFragment.ApiCallback {
    /**
     * The fragment from which the callback is being called
     */
    public final MainFragment fragment;

    /**
     * The name of the folder or file being created
     */
    public final String folderName;

    /**
     * True for a folder and false for a file; it picks the wording of the success toast and sets
     * Content.isFolder on the new entry.
     */
    public final boolean isFolder;

    public CreateContentCallback(MainFragment fragment, String folderName, boolean isFolder) {
        // ApiCallback is an inner class of BaseFragment, so its constructor must be called on the
        // enclosing fragment instance.
        fragment.super();
        this.fragment = fragment;
        this.folderName = folderName;
        this.isFolder = isFolder;
    }

    @Override
    public void onFinish() {
        fragment.hideProgress();
    }

    @Override
    public void onFailure(Throwable t) {
        super.onFailure(t);
        fragment.hideProgress();
        if (t instanceof HttpException) {
            t.printStackTrace();
            int errorCode = ((HttpException) t).code();
            if (errorCode == 403) {
                // Re-authenticate before retrying
                new ReauthDialog((BaseActivity) this.fragment.U(), false,

                        new CreateAuthListener(CreateContentCallback.this, t));

                return;
            }
        }
    }

    @Override
    public void onSuccess(Object responseBody) {
        BaseResponse createFolderJsonResponse = (BaseResponse) responseBody;
        // Codes 105 and 402 carry a server message that is shown as it is, and no entry is added.
        if (createFolderJsonResponse.resp_code == 105 || createFolderJsonResponse.resp_code == 402) {
            AppInfo.showMessage(this.fragment.U(), createFolderJsonResponse.resp_msg);
        } else if (createFolderJsonResponse.httpStatusCode == 200) {
            Toasty.success(this.fragment.b1(), (isFolder ? "New folder " : "New file ") + "has been created.", Toast.LENGTH_LONG).show();
            Content item = new Content();
            item.name = folderName;
            item.isFolder = isFolder;
            // The parent path comes from the static currentPath that ListCallback sets, and one
            // timestamp is used for creation, access and write times.
            item.path = MainFragment.currentPath;
            String now = DateFormatter.now();
            item.creationTime = now;
            item.lastAccessTime = now;
            item.lastWriteTime = now;
            item.size = 0L;
            this.fragment.adapter.addItem(0, item);
            this.fragment.showRecycler();
            this.fragment.hideEmptyView();
            this.fragment.hideErrorView();
            // Index size() - 1 is the newest stack entry, so navStack must not be empty here;
            // adding at 0 keeps the cached listing in the same order as the adapter.
            this.fragment.navStack.get(this.fragment.navStack.size() - 1).contents.add(0, item);
            this.fragment.recycler.smoothScrollToPosition(0);
        } else {
            Toast.makeText(this.fragment.b1(), "Error :" + createFolderJsonResponse.errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
