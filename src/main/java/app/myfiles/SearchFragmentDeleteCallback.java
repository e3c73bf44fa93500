package app.myfiles;

import app.util.StringUtils;

import app.reporting.UploadUtils;

import android.widget.Toast;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

/**
 * Observer for a delete started from search. On success it updates the adapter and the cached
 * listing of the current path.
 */
public class SearchFragmentDeleteCallback extends ContentActionsFragment.RequestObserver2 {
    public final SearchFragment fragment;
    public final Content content;

    public SearchFragmentDeleteCallback(SearchFragment fragment, Content content) {
        fragment.super();
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void c(Throwable e) {
        // The base handler shows the generic error first, and then the loader is hidden.
        super.c(e);
        SearchFragment.hideLoader(fragment);
        if (e instanceof HttpException)
        {
            e.printStackTrace();
            int responseCode = ((HttpException) e).code();
            if (responseCode == 403)
            {
                new ReauthDialog((BaseActivity) fragment.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean showError, RsInfo rsInfo) {
                        if (showError || !success)
                        {
                            fragment.U();
                            UploadUtils.logFailure("search-delete-"+content.name,e, showError);
                            BaseActivity.startFreshActivity(fragment.U(), ComputerListActivity.class);
                        }
                        else
                        {
                            // After a successful reauth fetchContentInfo sends the delete
                            // again.
                            SearchFragment.fetchContentInfo(fragment, content);
                        }
                    }
                });
            }
        }
    }


    @Override
    public void d(Object o) {
        BaseResponse response = (BaseResponse) o;
        // Codes 105 and 402 come with a user message; only a 200 status counts as a successful
        // delete.
        if(response.resp_code==105 || response.resp_code == 402 ){
            AppInfo.showMessageDialog(fragment.U(),response.resp_msg);
        }
        else {
            if (response.httpStatusCode == 200) {
                StringUtils.showAppended(new StringBuilder(), content.name, " has been deleted.", fragment.U(), Toast.LENGTH_LONG);
                fragment.adapter.removeItem(content);
                // When the list becomes empty, the empty view is shown in place of the list.
                if (fragment.adapter.getItemCount() <= 0) {
                    SearchFragment.showEmptyView(fragment);
                    SearchFragment.hideRecyclerView(fragment);
                }
                ((ListContent) StringUtils.lastOf(fragment.pathStack, 1)).contents.remove(content);
            } else {
                StringUtils.showAppended(StringUtils.newBuilder("Error :"), response.errorMsg, fragment.b1(), Toast.LENGTH_SHORT);
            }
        }
    }


    @Override
    public void a() {
        SearchFragment.hideLoader(fragment);
    }
}
