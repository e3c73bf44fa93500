/*
 * Handles responses to PropertiesSheetFragment's list-loading request by writing straight into the
 * fragment's shared fields. These are the loading flags, lastResponse, currentPath, totalRecords,
 * the adapter and contentStack, which holds the visited levels. On errors it resets the flags,
 * then either offers re-authentication on HTTP 403 or shows an error message. On success it either
 * pushes a new level, appends a page, or fills an empty adapter. The a() override clears the
 * progress indicators and refreshes the path bar from the stack. loadMore is kept only so a retry
 * after re-authentication repeats the same call.
 */
package app.myfiles;

import android.view.View;
import android.widget.Toast;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import app.util.StringUtils;
import app.shared.AppInfo;

import org.elvinex.models.ListContent;

import es.dmoral.toasty.Toasty;

public class ListLoadCallback extends BaseFragment.ApiCallback {
    public final PropertiesSheetFragment fragment;
    public final boolean loadMore;

    public ListLoadCallback(PropertiesSheetFragment propertiesSheetFragment, boolean loadMore) {
        // ApiCallback is an inner class of BaseFragment, so its constructor must be bound to the
        // fragment as the outer instance.
        propertiesSheetFragment.super();
        this.fragment = propertiesSheetFragment;
        this.loadMore = loadMore;
    }

    @Override
    public void c(Throwable error) {
        super.c(error);
        if (fragment.swipeRefresh != null) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        error.printStackTrace();
        fragment.loaded = true;
        fragment.canLoad = true;
        if (error instanceof HttpException) {
            fragment.hideProgress();
            fragment.loading = false;
            // Only a 403 opens the re-authentication dialog. Other HTTP errors just clear the
            // progress and loading state and leave the list as it was.
            if (((HttpException) error).code() == 403) {
                new ReauthDialog((BaseActivity) fragment.U(), false, new ListPermissionCallback(ListLoadCallback.this, error));
            }
        } else {
            fragment.hideProgress();
            // The error message is shown only when the adapter holds no rows.
            if (fragment.adapter.getItemCount() <= 0) {
                fragment.showError("Error: Please try again...", false);
                PropertiesSheetFragment.hideRecycler(fragment);
            }
            fragment.loading = false;
            fragment.showList();
            fragment.loaded = true;
        }
    }

    @Override
    public void d(Object o) {
        ListContent downloadResp = (ListContent) o;
        // Codes 105 and 402 only show the server's message. None of the fragment's state,
        // including the loading flags, is updated on this path.
        if (downloadResp.resp_code == 105 || downloadResp.resp_code == 402) {
            AppInfo.showMessage(fragment.U(), downloadResp.resp_msg);
        } else {
            fragment.lastResponse = downloadResp;
            if (downloadResp.httpStatusCode == 200) {
                fragment.currentPath = downloadResp.path;
                fragment.totalRecords = downloadResp.totalRecords;
                // When loadingMore is true, or a tapped folder forces a reload, the response is
                // pushed as a new stack level and replaces the adapter items.
                if (fragment.loading || fragment.forceReload) {
                    fragment.contentStack.add(downloadResp);
                    fragment.adapter.listContent = downloadResp;
                    fragment.adapter.setItems(downloadResp.contents);
                } else if (fragment.adapter.getItemCount() > 0) {
                    fragment.adapter.appendItems(downloadResp.contents);
                    fragment.contentStack.get(PropertiesSheetFragment.findCurrentIndex(fragment)).contents.addAll(downloadResp.contents);
                } else {
                    fragment.adapter.listContent = downloadResp;
                    fragment.adapter.setItems(downloadResp.contents);
                }
                // An empty page shows the empty view only when no earlier rows are shown.
                if (downloadResp.contents.size() <= 0 && fragment.adapter.getItemCount() <= 0) {
                    PropertiesSheetFragment.showEmptyView(fragment);
                    PropertiesSheetFragment.hideRecycler(fragment);
                } else {
                    fragment.showList();
                    fragment.hideLoader();
                    fragment.updateHeader();
                }
                // These values are set on every successful response: the adapter takes the
                // fragment's page number, totalItemsToLoad is fixed at 50, and searchable is
                // turned off.
                fragment.adapter.currentPage = fragment.pageNumber;
                fragment.adapter.totalItemsToLoad = 50;
                fragment.adapter.searchable = false;
            } else {
                fragment.hideLoader();
                PropertiesSheetFragment.hideRecycler(fragment);
                fragment.showError("No Internet Connection", false);
                Toasty.error(fragment.b1(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
            // These resets run for every response except the 105/402 path. Clearing forceReload
            // means the next page is appended, unless loading is set again.
            fragment.loading = false;
            fragment.forceReload = false;
            fragment.hideProgress();
            fragment.loaded = true;
        }
    }

    @Override
    public void a() {
        if (fragment.swipeRefresh != null) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        fragment.hideProgress();
        fragment.loader.setVisibility(View.GONE);
        fragment.loaded = true;
        fragment.canLoad = true;
        if (fragment.contentStack.size() > 0) {
            // The path bar shows the totalRecords of the entry that lastOf picks from the stack.
            // The size check keeps this from running on an empty stack.
            fragment.binder.pathBar.showPath(((ListContent) StringUtils.lastOf(fragment.contentStack, 1)).totalRecords, fragment);
        }
    }
}
