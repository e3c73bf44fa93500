package app.myfiles;

import android.view.View;
import android.widget.Toast;

import app.adapter.FileRecyclerAdapter;
import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

/**
 * Handles search results, keeping the query and navModel so that a reauth can rerun the same
 * search.
 */
public class ShareListSearchCallback extends BaseFragment.ApiCallback{

    public final ShareListFragment fragment;
    public final String query;
    public final HomeNavModel navModel;

    public ShareListSearchCallback(ShareListFragment fragment, String query, HomeNavModel navModel)
    {
        fragment.super();
        this.fragment = fragment;
        this.query = query;
        this.navModel = navModel;
    }

    @Override
    public void a()
    {
        if (fragment.swipeRefresh != null)
            fragment.swipeRefresh.setRefreshing(false);
        fragment.hideLoader();
        fragment.bottomLoader.setVisibility(View.GONE);
        fragment.isLoading = true;
    }

    @Override
    public void c(Throwable error) {
        // Unlike the list callbacks, any search failure replaces the list with the error state.
        super.c(error);
        if (fragment.swipeRefresh != null)
            fragment.swipeRefresh.setRefreshing(false);

        ((Throwable) error).printStackTrace();
        fragment.hideLoader();
        fragment.bottomLoader.setVisibility(View.GONE);
        fragment.showErrorState("Error: Please try again...");
        ShareListFragment.hideRecycler(fragment);
        fragment.isLoading = true;
        if (error instanceof HttpException) {
            ((Throwable) error).printStackTrace();
            int errCode=((HttpException) error).code();
            if (errCode==403){
                new ReauthDialog((BaseActivity) fragment.U(), false, new SearchRetryCallback(this, error));
            }

        }
    }

    @Override
    public void d(Object obj) {

        ListContent data = (ListContent) obj;
        // Codes 105 and 402 show the account status instead of results.
        if (data.resp_code == 105 || data.resp_code == 402)
            AppInfo.showMessageDialog(fragment.U(), data.resp_msg);
        else {
            fragment.listEntry = data;
            if (data.httpStatusCode == 200) {
                fragment.currentPath = data.path;
                fragment.totalRecords = data.totalRecords;
                if (!fragment.refreshNeeded) {
                    // A non-empty adapter means a further page, so it is appended to the current
                    // path's entry.
                    if (fragment.adapter.getItemCount() > 0) {
                        fragment.adapter.appendItems(data.contents);
                        fragment.pathStack.get(ShareListFragment.indexOfCurrentPath(fragment)).contents.addAll(data.contents);
                    } else if (!fragment.pathStack.contains(data)) {
                        FileRecyclerAdapter adapter = fragment.adapter;
                        adapter.listContent = data;
                        adapter.setItems(data.contents);
                        fragment.pathStack.add(data);
                    }
                } else {
                    fragment.pathStack.add(data);
                    FileRecyclerAdapter adapter = fragment.adapter;
                    adapter.listContent = data;
                    adapter.setItems(data.contents);
                }
                // Shows the empty view only when the adapter holds no items after this response.
                if (fragment.adapter.getItemCount() > 0 ) {
                    fragment.showRecycler();
                    fragment.hideEmptyView();
                    fragment.hideErrorState();
                } else {
                    ShareListFragment.showEmptyView(fragment);
                    ShareListFragment.hideRecycler(fragment);
                }
            } else {
                fragment.hideEmptyView();
                ShareListFragment.hideRecycler(fragment);
                fragment.showErrorState(data.errorMsg);
                Toasty.error(fragment.b1(), data.errorMsg, Toast.LENGTH_SHORT).show();
            }
            fragment.hideLoader();
            fragment.isLoading = true;
            fragment.refreshNeeded = false;
        }
    }
}
