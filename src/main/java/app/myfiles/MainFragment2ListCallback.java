package app.myfiles;

import android.view.View;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.ui.toolbar.PageLoader;
import app.shared.AppInfo;

import org.elvinex.models.ListContent;

import app.util.StringUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

/**
 * Handles a folder-listing page, either a new folder or more items, and keeps the adapter and the
 * cached path stack in step.
 */
public class MainFragment2ListCallback extends BaseFragment.ApiCallback {

    public final MainFragment2 fragment;
    public final boolean refresh;

    public MainFragment2ListCallback(MainFragment2 fragment, boolean refresh) {
        fragment.super();
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onFailure(Throwable error1) {
        super.onFailure(error1);

        if (fragment.swipeRefresh != null) fragment.swipeRefresh.setRefreshing(false);

        error1.printStackTrace();
        fragment.hideLoaderView();

        // The error view only replaces the list when nothing is shown; if items are already
        // loaded, they stay visible.
        if (fragment.contentAdapter.getItemCount() <= 0) {
            fragment.showErrorView("Error Please try again...", false);
            MainFragment2.hideRecyclerView(fragment);
        } else {
            fragment.showRecyclerView();
        }
        // Clears the load-more flag and sets loadDone so a later scroll can ask for a page again
        // after a failure.
        fragment.isLoadingMore = false;
        fragment.loadDone=true;
        fragment.onCreate = true;

        if (error1 instanceof HttpException) {
            error1.printStackTrace();

            if (((HttpException) error1).code() == 403) {
                BaseActivity activity = (BaseActivity) fragment.U();
                ReauthCallback callback = new ListRetry(this, error1);

                new ReauthDialog(activity, false, callback);
            }
        }
    }

    @Override
    public void onFinish() {
        if (fragment.swipeRefresh != null) fragment.swipeRefresh.setRefreshing(false);
        fragment.hideLoaderView();
        fragment.loaderBottom.setVisibility(View.GONE);
        fragment.loadDone = true;
        fragment.onCreate = true;

        // Hands the total record count of the top cached folder to the page loader; this is
        // skipped when the stack is empty to avoid reading past it.
        if (fragment.pathStack.size() > 0) {
            PageLoader pageLoader = fragment.pageHolder.pathBar;
            String path = ((ListContent) StringUtils.lastOf(fragment.pathStack, 1)).path;
            pageLoader.showPath(((ListContent) StringUtils.lastOf(fragment.pathStack, 1)).totalRecords, fragment);
        }
    }

    @Override
    public void onSuccess(Object o) {
        ListContent contents = (ListContent) o;
        switch (contents.resp_code) {
            case 105:
            case 402:
                AppInfo.showMessageDialog(fragment.U(), contents.resp_msg);
                break;
            default:
                // Stored before the status check, so it also keeps a non-200 response.
                fragment.lastContent = contents;

                if (contents.httpStatusCode == 200) {
                    fragment.currentPath = contents.path;
                    fragment.totalRecords = contents.totalRecords;
                    // Not loading more and the list empty means a first page; not loading more
                    // with items already shown means the page is appended, also to the cached
                    // entry for the current path.
                    if (!fragment.isLoadingMore) {
                        if (fragment.contentAdapter.getItemCount() <= 0) {
                            fragment.contentAdapter.currentFolder = contents;
                            fragment.contentAdapter.setItems(contents.contents);
                        } else {
                            fragment.contentAdapter.addItems(contents.contents);
                            fragment.pathStack.get(MainFragment2.indexOfCurrentPath(fragment)).contents.addAll(contents.contents);
                        }
                    } else {
                        // While loading more, the response counts as a new folder: it is pushed on
                        // the stack and replaces the adapter contents.
                        fragment.pathStack.add(contents);

                        fragment.contentAdapter.currentFolder = contents;
                        fragment.contentAdapter.setItems(contents.contents);
                    }

                    // An empty list shows the empty view; earlier appended items keep the list shown.
                    if (fragment.contentAdapter.getItemCount() <= 0) {
                        MainFragment2.showEmptyView(fragment);
                        MainFragment2.hideRecyclerView(fragment);
                    } else {
                        fragment.showRecyclerView();
                        fragment.hideEmptyView();
                        fragment.hideErrorView();
                    }
                } else {
                    fragment.hideEmptyView();
                    MainFragment2.hideRecyclerView(fragment);
                    fragment.showErrorView("No Internet Connection", false);
                    Toasty.error(fragment.b1(), "No Internet Connection", 0).show();
                }

                // Resets the flags on both the 200 and the non-200 path so the next request is not
                // blocked.
                fragment.isLoadingMore = false;
                fragment.hideLoaderView();
                fragment.loadDone=true;
                break;
        }
    }
}
