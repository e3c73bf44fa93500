/*
 * Handles the server reply for one item of a multi-item delete and drives the batch forward. Each
 * reply either advances fragment.deleteIndex and calls deleteSelectedContents for the next
 * selected item, or, after the last index, leaves selection mode, shows a toast, closes the
 * progress dialog and resets deleteIndex to 0. A successful reply also removes the item from the
 * adapter and the cached listing and lowers the counts. An HTTP 403 holds the index and opens a
 * reauth dialog that resumes at the same item or, on failure, records the reauth state and opens
 * the computer list screen.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.state.AndroidUtilities;
import app.reporting.UploadUtils;
import app.util.StringUtils;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class MultiDeleteCallback extends BaseFragment.ApiCallback {
    public final MainFragment2 fragment;
    public final Content content;

    public MultiDeleteCallback(MainFragment2 fragment, Content content) {
        fragment.super();
        this.fragment = fragment;
        this.content = content;
    }

    /**
     * Nothing to do here, since the batch is advanced from onNext and onError.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(Object obj) {
        BaseResponse baseResponse = (BaseResponse) obj;
        int respCode = baseResponse.resp_code;
        // Codes 105 and 402 skip both the item update and the batch step below, and their message
        // goes to the denied checker instead.
        if (respCode != 105 && respCode != 402) {
            if (baseResponse.httpStatusCode == 200) {
                StringUtils.logAppended(StringUtils.safer("onNext: success multi delete conten is "), content.path, "MainFragment");
                String unionPath = content.path;
                final String fileName = StringUtils.newBuilder(!unionPath.endsWith("/") ? StringUtils.addSuffix(unionPath, "/") : unionPath).append(content.name).toString();

                fragment.new DeletedFileTask().execute(fileName);
                // The fragment total and the last path entry's totalRecords both drop by one, so
                // the shown counts match the removed item.
                fragment.totalCount--;
                MainFragment2.lastPathEntry(fragment).totalRecords = MainFragment2.lastPathEntry(fragment).totalRecords - 1;
                fragment.contentAdapter.removeItem(content);

                // When the last row is removed, the empty view replaces the list.
                if (fragment.contentAdapter.getItemCount() <= 0) {
                    MainFragment2.showEmptyView(fragment);
                    MainFragment2.hideRecycler(fragment);
                }
                ((ListContent) StringUtils.fromEnd(fragment.pathStack, 1)).contents.remove(content);
            } else {
                StringUtils.logAppended(StringUtils.safer("onNext: error while deleting multi content is "), content.path, "MainFragment");
            }

            // Continue with the next selected item, or finish the batch
            if (fragment.deleteIndex < fragment.contentAdapter.selectedContents.size() - 1) {
                // Example with three selected items: replies for indices 0 and 1 step to 1 and 2,
                // and at index 2 the check 2 < 2 fails, so the batch ends.
                fragment.deleteIndex++;
                MainFragment2.deleteSelectedContents(fragment);
            } else {
                fragment.setSelectionMode(false);
                Toasty.success(fragment.b1(), "Success", 0).show();
                if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.cancel();
                }
                // Reset so the next batch starts from the first selected item.
                fragment.deleteIndex = 0;
            }


        } else {
            AndroidUtilities.databaseOpenupdeniedChecker(fragment.U(), baseResponse.resp_msg);
        }
    }

    @Override
    public void onError(Throwable error) {
        // The base error handling runs first, before the batch bookkeeping below.
        super.onError(error);
        // A failed item still advances the batch, except on 403, where reauth retries the same
        // item. If it was the last one, an error toast is shown in place of "Success".
        boolean needsReauth = error instanceof HttpException && ((HttpException) error).code() == 403;
        if (needsReauth) {
            // Wait for reauth, which restarts deleting at the current deleteIndex
        } else if (fragment.deleteIndex < fragment.contentAdapter.selectedContents.size() - 1) {
            fragment.deleteIndex++;
            MainFragment2.deleteSelectedContents(fragment);
        } else {
            fragment.setSelectionMode(false);
            Toasty.error(fragment.b1(), "Some files/folder have an error...", 0).show();
            fragment.deleteIndex = 0;
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.cancel();
            }
        }

        // The reauth dialog opens only for HTTP 403, the same case that held deleteIndex above.
        if (error instanceof HttpException) {
            error.printStackTrace();
            if (((HttpException) error).code() == 403) {
                new ReauthDialog((BaseActivity) fragment.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean isSuccess, boolean isError, RsInfo info) {
                        if (!isError && isSuccess) {
                            // After reauth this restarts deleting at the current deleteIndex, which
                            // was not moved on for a 403.
                            MainFragment2.deleteSelectedContents(fragment);
                        } else {
                            // Reauth failed or errored, so the state is recorded under the
                            // search-delete key and the computer list screen is opened.
                            fragment.U();
                            UploadUtils.setReauthState("search-delete", error, isError);
                            BaseActivity.launch(fragment.U(), ComputerListActivity.class);

                        }
                    }
                });
            }
        }
    }

}
