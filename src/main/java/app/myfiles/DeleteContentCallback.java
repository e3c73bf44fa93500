/*
 * Handles the server's reply to deleting one Content item shown in PropertiesSheetFragment. A
 * normal success starts DeleteLocalFileTask on the item's full path, lowers the counts and removes
 * the row from the adapter and the newest cached listing. Response codes 105 and 402 only show the
 * server message instead. Every failure refreshes the content; an HTTP 403 also opens a
 * re-authentication dialog that either retries the delete or restarts at ComputerListActivity.
 */
package app.myfiles;

import android.widget.Toast;

import app.handlers.BaseActivity;
import app.adapter.FileRecyclerAdapter;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.reporting.UploadUtils;
import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class DeleteContentCallback extends ContentActionsFragment.RequestObserver2 {

    public final PropertiesSheetFragment fragment;
    public final Content content;

    public DeleteContentCallback(PropertiesSheetFragment fragment, Content content) {
        // RequestObserver2 is an inner class of ContentActionsFragment, so the fragment is
        // supplied as the enclosing instance it needs.
        fragment.super();
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onFinish() {
        PropertiesSheetFragment.refreshContent(fragment);
        fragment.hideProgress();
    }

    @Override
    public void onFailure(final Throwable throwable) {
        // The content is refreshed and the progress closed on every failure, before any
        // re-authentication prompt.
        super.onFailure(throwable);
        PropertiesSheetFragment.refreshContent(fragment);
        fragment.hideProgress();
        // On 403 ask for re-authentication and retry the delete when it succeeds
        if (throwable instanceof HttpException
                && ((HttpException) throwable).code() == 403) {
            final ReauthCallback callback = new ReauthCallback() {

                @Override
                public void onResult(boolean success, boolean cancelled, RsInfo rsInfo) {
                    // A failed or cancelled re-authentication does not retry: it reports the
                    // original error with the cancelled flag and starts ComputerListActivity
                    // afresh.
                    if (success && !cancelled) {
                        PropertiesSheetFragment.deleteItem(fragment, content);
                    } else {
                        fragment.U();
                        UploadUtils.reportError("file-type-delete", throwable, cancelled);
                        BaseActivity.startFreshActivity(fragment.U(), ComputerListActivity.class);
                    }
                }
            };
            new ReauthDialog((BaseActivity) fragment.U(), false, callback);
        }
    }

    @Override
    public void onSuccess(Object body) {
        BaseResponse response = (BaseResponse) body;
        // These two codes show resp_msg only: no row is removed and hideLoader is not called.
        if (response.resp_code == 105 || response.resp_code == 402) {
            AppInfo.showMessageDialog(fragment.U(), response.resp_msg);
        } else {
            if (response.httpStatusCode == 200) {
                // Joins path and name with exactly one slash: "/docs" plus "a.txt" and "/docs/"
                // plus "a.txt" both give "/docs/a.txt".
                String path = content.path;
                if (!path.endsWith("/")) {
                    path = path + "/";
                }
                path += content.name;
                fragment.new DeleteLocalFileTask().execute(path);
                // Both the loaded count and the last list's totalRecords drop by one to match the
                // row about to be removed.
                fragment.loadedCount--;
                PropertiesSheetFragment.lastList(fragment)
                        .totalRecords = (PropertiesSheetFragment.lastList(fragment).totalRecords - 1);
                Toast.makeText(fragment.U(), content.name + " has been deleted.", Toast.LENGTH_LONG).show();
                FileRecyclerAdapter adapter = fragment.adapter;
                // fragment.clickedIndex must still index this content, or a different row is removed.
                adapter.items.remove(fragment.clickedIndex);
                adapter.notifyItemRemoved(fragment.clickedIndex);
                // Once the last row is gone, the empty view is shown and the recycler hidden.
                if (fragment.adapter.getItemCount() <= 0) {
                    PropertiesSheetFragment.showEmptyView(fragment);
                    PropertiesSheetFragment.hideRecycler(fragment);
                }
                ((ListContent) fragment.navStack.get(fragment.navStack.size() - 1)).contents
                        .remove(content);
                // By now the Content is gone from the adapter and from the contents of the newest
                // navStack entry, so the refreshed view and the cached listing agree.
                fragment.refreshView();
            } else {
                Toast.makeText(fragment.b1(), "Error :" + response.errorMsg, Toast.LENGTH_SHORT).show();
            }
            fragment.hideLoader();
        }
    }
}
