/*
 * Handles the reply for one item of a multi-item delete, stepping the fragment's processIndex
 * through adapter.selectedItems. After a success or a non-403 failure, it either advances the
 * index and calls deleteNextItem, or, on the last item, leaves selection mode, closes the status
 * dialog and sets the index back to zero. A success also removes the item from the adapter, from
 * the newest stack entry and from both record counts, and starts a PathCleanupTask for the item's
 * full path.
 */
package app.myfiles;

import android.widget.Toast;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class DeleteCallback extends BaseFragment.ApiCallback {
    /**
     * The fragment from which the callback is being called
     */
    public final MainFragment fragment;

    /*
     * Metadata for the content in an item being deleted
     */
    public final Content content;

    public DeleteCallback(MainFragment f, Content content) {
        f.super();
        this.fragment = f;
        this.content = content;
    }

    /**
     * Left empty because the batch closes its status dialog through dismissStatusDialog once the
     * last item is handled.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void onFailure(Throwable t) {
        super.onFailure(t);
        // A failure still moves on to the next item, so one bad item does not stop the batch,
        // except on 403, where reauth retries the same item.
        boolean needsReauth = t instanceof HttpException && ((HttpException) t).code() == 403;
        if (needsReauth) {
            // Wait for reauth, which restarts deleting at the current processIndex
        } else if (fragment.processIndex < fragment.adapter.selectedItems.size() - 1) {
            MainFragment.nextProcessIndex(fragment);
            fragment.deleteNextItem();
        } else {
            fragment.setSelectionMode(false);

            Toasty.error(fragment.b1(), "Some files/folder have an error...", Toast.LENGTH_SHORT).show();
            fragment.processIndex = 0;
            fragment.dismissStatusDialog();
            if (fragment.adapter.getItemCount() <= 1) {
                fragment.resetAndReload();
            }
        }
        // This check runs after the branch above, so the reauth dialog opens while processIndex
        // still points at the failed item.
        if (t instanceof HttpException) {
            t.printStackTrace();
            int errorCode = ((HttpException) t).code();
            if (errorCode == 403) {
                // Re-authenticate before retrying
                new ReauthDialog((BaseActivity) this.fragment.U(), false,

                        new DeleteAuthListener(DeleteCallback.this, t));

                return;
            }
        }
    }

    @Override
    public void onSuccess(Object responseBody) {
        BaseResponse baseResponse = (BaseResponse) responseBody;
        // Codes 105 and 402 only show the server message and do not advance processIndex, so the
        // batch does not continue past this item.
        if (baseResponse.resp_code == 105 || baseResponse.resp_code == 402) {
            AppInfo.showMessage(this.fragment.U(), baseResponse.resp_msg);
        } else {
            if (baseResponse.httpStatusCode == 200) {
                String path = content.path;

                // Make sure the path ends with a slash
                if (!path.endsWith("/")) {
                    path = path + "/";
                }

                // Full path of the deleted item
                String filePath = path + content.name;
                fragment.new PathCleanupTask().execute(filePath);
                // Both the fragment total and the newest stack entry's total go down by one, so
                // the path bar count that ListCallback.onFinish shows matches the list.
                --fragment.totalRecords;
                MainFragment.lastNavEntry(fragment).totalRecords = MainFragment.lastNavEntry(fragment).totalRecords - 1;
                fragment.adapter.removeItem(this.content);
                if (fragment.adapter.getItemCount() <= 0) {

                    MainFragment.showEmptyView(fragment);

                    MainFragment.hideRecycler(fragment);
                }
                this.fragment.navStack.get(this.fragment.navStack.size() - 1).contents.remove(this.content);
            }
            if (fragment.processIndex < fragment.adapter.selectedItems.size() - 1) {
                MainFragment.nextProcessIndex(fragment);
                fragment.deleteNextItem();
            } else {
                fragment.setSelectionMode(false);

                // successShown prevents a second success toast; this class sets it but never
                // clears it.
                if (!fragment.successShown) {
                    fragment.successShown = true;
                    // Here processIndex is the last index, so processIndex + 1 is the batch size:
                    // index 2 gives "3 files have been deleted.", and index 0 names the single
                    // item.
                    Toasty.success(fragment.b1(), fragment.processIndex > 0 ?
                            (fragment.processIndex + 1) + " files have been deleted." :
                            content.name + " has been deleted.", Toast.LENGTH_LONG).show();
                }

                fragment.dismissStatusDialog();
                fragment.processIndex = 0;
                if (fragment.adapter.getItemCount() <= 1) {
                    fragment.resetAndReload();
                }
            }
        }
    }
}
