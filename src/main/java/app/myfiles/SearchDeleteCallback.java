/*
 * Handles the server reply to deleting one item from the MainFragment2 list. On success it first
 * calls removeFromsoftDeleteList, then removes the item from the adapter and the cached listing at
 * the end of pathStack, lowers the counts and shows a "has been deleted." message, while a non-200
 * status shows the server's error message. Loader and progress are dismissed in onComplete and in
 * onError alike. HTTP 403 opens a reauth dialog that retries the same delete.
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

public class SearchDeleteCallback extends BaseFragment.ApiCallback {

    public final MainFragment2 fragment;
    public final Content content;

    public SearchDeleteCallback(MainFragment2 fragment, Content content) {
        fragment.super();
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onComplete() {
        MainFragment2.hideLoader(fragment);
        fragment.dismissProgress();
    }

    @Override
    public void onNext(Object obj) {
        BaseResponse baseResponse = (BaseResponse) obj;
        int respCode = baseResponse.resp_code;
        // Codes 105 and 402 bypass the list update, and their message goes to the denied checker.
        if (respCode != 105 && respCode != 402) {
            if (baseResponse.httpStatusCode == 200) {
                MainFragment2.removeFromsoftDeleteList(fragment);
                String unionPath = content.path;
                // Folder and name are joined with one slash, e.g. /docs and a.txt give
                // /docs/a.txt.
                final String fileName = StringUtils.newBuilder(!unionPath.endsWith("/") ? StringUtils.addSuffix(unionPath, "/") : unionPath).append(content.name).toString();

                fragment.new DeletedFileTask().execute(fileName);
                fragment.totalCount--;
                MainFragment2.lastPathEntry(fragment).totalRecords = MainFragment2.lastPathEntry(fragment).totalRecords - 1;
                StringUtils.showAppended(new StringBuilder(), content.name, " has been deleted.", fragment.U(), 1);
                // Removes by content rather than by position, so no selected index is needed here.
                fragment.contentAdapter.removeItem(content);

                // An emptied list swaps to the empty view.
                if (fragment.contentAdapter.getItemCount() <= 0) {
                    MainFragment2.showEmptyView(fragment);
                    MainFragment2.hideRecycler(fragment);
                }
                ((ListContent) StringUtils.fromEnd(fragment.pathStack, 1)).contents.remove(content);
            } else {
                StringUtils.showAppended(StringUtils.safer("Error :"), baseResponse.errorMsg, fragment.b1(), 0);
            }
        } else {
            AndroidUtilities.databaseOpenupdeniedChecker(fragment.U(), baseResponse.resp_msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        MainFragment2.hideLoader(fragment);
        // Done here as well, because onComplete is not called after onError.
        fragment.dismissProgress();

        if (e instanceof HttpException) {
            e.printStackTrace();
            if (((HttpException) e).code() == 403) {
                new ReauthDialog((BaseActivity) fragment.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean isSuccess, boolean isError, RsInfo info) {
                        if (!isError && isSuccess) {
                            // Reauth succeeded, so the same content is deleted again.
                            MainFragment2.deleteContent(fragment, content);
                        } else {
                            fragment.U();
                            // The key appends the item name after the dash, e.g.
                            // search-delete-a.txt.
                            UploadUtils.setReauthState("search-delete-" + content.name, e, isError);
                            BaseActivity.launch(fragment.U(), ComputerListActivity.class);
                        }
                    }
                });
            }
        }
    }


}
