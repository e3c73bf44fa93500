/*
 * Applies the outcome of a list request to a ShareListFragment and shares that fragment's state:
 * pathStack, adapter, currentPath, totalRecords, refreshNeeded and isLoading. d() takes a
 * ListContent: a refresh pushes it as a new pathStack level and replaces the adapter rows, while a
 * later page is appended to both the rows and the current level. c() shows an error only when no
 * rows exist, and for HTTP 403 it opens a ReauthDialog whose QuickAccessRetryCallback reruns the
 * load through loadSearchWrapper. a() stops the loaders and redraws the path bar.
 */
package app.myfiles;

import android.view.View;
import android.widget.Toast;

import app.adapter.FileRecyclerAdapter;
import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.models.ListContent;

import app.util.StringUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class QuickAccessCallback extends BaseFragment.ApiCallback {

    public final ShareListFragment fragment;

    /**
     * QuickAccessRetryCallback hands this flag to ShareListFragment.loadSearchWrapper when a
     * reauthenticated retry runs.
     */
    public final boolean reload;

    public QuickAccessCallback(ShareListFragment fragment, boolean reload)
    {
        // The qualified super call makes the given fragment the enclosing instance of this inner
        // ApiCallback subclass.
        fragment.super();
        this.fragment = fragment;
        this.reload = reload;
    }

    @Override
    public void a()
    {
        if (fragment.swipeRefresh != null)
            fragment.swipeRefresh.setRefreshing(false);
        fragment.hideLoader();
        fragment.bottomLoader.setVisibility(View.GONE);
        fragment.isLoading = true;
        // The path bar is only redrawn when pathStack has a level, using the totalRecords of the
        // entry that StringUtils.lastOf returns.
        if (fragment.pathStack.size() > 0) {
            String path = ((ListContent) StringUtils.lastOf(fragment.pathStack, 1)).path;
            fragment.layoutBinder.pathBar.showPath(((ListContent) StringUtils.lastOf(fragment.pathStack, 1)).totalRecords, fragment);
        }
    }

    @Override
    public void c(Throwable error)
    {
        super.c(error);
        if (fragment.swipeRefresh != null)
            fragment.swipeRefresh.setRefreshing(false);

        ((Throwable) error).printStackTrace();
        fragment.hideLoader();
        // When rows are already loaded they stay visible; the error message replaces the list only
        // when the adapter is empty.
        if (fragment.adapter.getItemCount() <= 0) {
            fragment.showErrorState(((Throwable) error).getMessage());
            ShareListFragment.hideRecycler(fragment);
        } else {
            fragment.showRecycler();
        }
        fragment.refreshNeeded = false;
        fragment.isLoading = true;
        if (error instanceof HttpException) {
            ((Throwable) error).printStackTrace();
            int errCode=((HttpException) error).code();
            // Only HTTP 403 leads to reauthentication; other codes end once the views are updated.
            if (errCode==403){
                new ReauthDialog((BaseActivity) fragment.U(), false, new QuickAccessRetryCallback(this, error));
            }

        }
    }

    @Override
    public void d(Object o) {
        ListContent data = (ListContent) o;
        // Codes 105 and 402 only show resp_msg in a dialog and leave refreshNeeded, isLoading and
        // the loader untouched.
        if (data.resp_code == 105 || data.resp_code == 402)
            AppInfo.showMessageDialog(fragment.U(), data.resp_msg);
        else {
            fragment.listEntry = data;
            if (data.httpStatusCode == 200) {
                fragment.currentPath = data.path;
                fragment.totalRecords = data.totalRecords;
                // Without a refresh, a non-empty adapter means this page continues the list, and
                // an empty adapter takes it as first content without pushing a pathStack level.
                if (!fragment.refreshNeeded) {
                    if (fragment.adapter.getItemCount() > 0) {
                        fragment.adapter.appendItems(data.contents);
                        // If the adapter holds 50 rows and 25 more arrive, it grows to 75 and the
                        // same 25 are added to the current pathStack level.
                        fragment.pathStack.get(ShareListFragment.indexOfCurrentPath(fragment)).contents.addAll(data.contents);
                    } else {
                        FileRecyclerAdapter adapter = fragment.adapter;
                        adapter.listContent = data;
                        adapter.setItems(data.contents);
                    }
                } else {
                    // A refresh stacks the response as a new level and replaces every adapter row.
                    fragment.pathStack.add(data);
                    FileRecyclerAdapter adapter = fragment.adapter;
                    adapter.listContent = data;
                    adapter.setItems(data.contents);
                }
                // The adapter's item count is checked, so an empty appended page keeps the earlier
                // rows shown.
                if (fragment.adapter.getItemCount() > 0 ) {
                    fragment.showRecycler();
                    fragment.hideEmptyView();
                    fragment.hideErrorState();
                } else {
                    ShareListFragment.showEmptyView(fragment);
                    ShareListFragment.hideRecycler(fragment);
                }
            } else {
                // A non-200 status hides the list and the empty view, shows errorMsg in the error
                // state, and raises a short error toast.
                fragment.hideEmptyView();
                ShareListFragment.hideRecycler(fragment);
                fragment.showErrorState(data.errorMsg);
                Toasty.error(fragment.b1(), data.errorMsg, Toast.LENGTH_SHORT).show();
            }
            // These resets follow every applied response, whatever its status.
            fragment.refreshNeeded = false;
            fragment.hideLoader();
            fragment.isLoading = true;
        }
    }

}
