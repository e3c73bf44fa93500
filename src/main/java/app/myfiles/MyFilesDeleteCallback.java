/*
 * Handles the server reply to deleting a single item from the MainFragment file list. On success
 * it removes the item at fragment.selectedPosition from the adapter and the cached listing, lowers
 * the counts, shows a "has been deleted." message and collapses the sheet, and any other HTTP
 * status shows the server's error message. The loader and progress are hidden both on completion
 * and on error. An HTTP 403 opens a reauth dialog that repeats the same delete when it succeeds.
 */
package app.myfiles;

import app.handlers.BaseActivity;
import app.adapter.FileRecyclerAdapter;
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

public class MyFilesDeleteCallback extends BaseFragment.ApiCallback {

    public final MainFragment fragment;
    public final Content content;

    public MyFilesDeleteCallback(MainFragment fragment, Content content) {
        fragment.super();
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onComplete() {
        // onError hides the same loader and progress itself, because an RxJava stream does not
        // call onComplete after onError.
        MainFragment.runHideLoader(fragment);
        fragment.hideProgress();
    }

    @Override
    public void onNext(Object obj) {
        BaseResponse baseResponse = (BaseResponse) obj;
        int respCode = baseResponse.resp_code;
        // Codes 105 and 402 go to the denied checker instead of changing the list.
        if (respCode != 105 && respCode != 402) {
            if (baseResponse.httpStatusCode == 200) {
                String unionPath = content.path;
                // Full path of the deleted item for DeletedFileTask, with one slash between folder
                // and name, e.g. /docs and a.txt give /docs/a.txt.
                final String fileName = StringUtils.newBuilder(!unionPath.endsWith("/") ? StringUtils.addSuffix(unionPath, "/") : unionPath).append(content.name).toString();

                fragment.new DeletedFileTask().execute(fileName);
                fragment.totalCount--;
                MainFragment.lastNavEntry(fragment).totalRecords = MainFragment.lastNavEntry(fragment).totalRecords - 1;
                StringUtils.showAppended(new StringBuilder(), content.name, " has been deleted.", fragment.U(), 1);
                FileRecyclerAdapter adapter = fragment.adapter;
                int selectedPosition = fragment.selectedPosition;
                // Removes by position, not by object, so selectedPosition must still index this
                // content; notifyItemRemoved then updates just that row.
                adapter.items.remove(selectedPosition);
                adapter.notifyItemRemoved(selectedPosition);

                if (fragment.adapter.getItemCount() <= 0) {
                    MainFragment.runShowEmptyView(fragment);
                    MainFragment.runHideRecycler(fragment);
                }
                ((ListContent) StringUtils.fromEnd(fragment.navStack, 1)).contents.remove(content);
                fragment.collapseSheet();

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
        MainFragment.runHideLoader(fragment);
        fragment.hideProgress();


        if (e instanceof HttpException) {
            e.printStackTrace();
            // Only 403 leads to reauth; other HTTP errors are only printed.
            if (((HttpException) e).code() == 403) {
                new ReauthDialog((BaseActivity) fragment.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean isSuccess, boolean isError, RsInfo info) {
                        if (!isError && isSuccess) {
                            // Reauth succeeded, so the delete of this same content is sent again.
                            MainFragment.deleteContent(fragment, content);
                        } else {
                            fragment.U();

                            // The key appends the item name with no separator, e.g.
                            // myfiles-deletea.txt for a.txt.
                            UploadUtils.setReauthState("myfiles-delete" + content.name, e, isError);
                            BaseActivity.launch(fragment.U(), ComputerListActivity.class);

                        }
                    }
                });
            }
        }

    }

}
