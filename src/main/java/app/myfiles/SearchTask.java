/*
 * Handles a listing response for a SearchFragment, keyed by a query and a refresh flag. a hides
 * both loaders, marks the fragment loaded and updates the path bar. c keeps any existing rows or
 * shows the error layout, and on HTTP 403 re-authenticates and calls SearchFragment.loadContents
 * again with the same query and refresh. d either merges the response into the current listing or
 * replaces the adapter contents, then shows the list or the empty view.
 */
package app.myfiles;

import app.reporting.UploadUtils;

import android.view.View;
import android.widget.Toast;

import app.handlers.BaseActivity;
import app.shared.AppInfo;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;

import java.util.ArrayList;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;
import org.elvinex.models.RsInfo;

import app.util.StringUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class SearchTask extends BaseFragment.ApiCallback {
    public final SearchFragment fragment;
    public final String query;
    public final boolean refresh;

    public SearchTask(SearchFragment fragment1, String query1, boolean refresh1) {
        // The search fragment becomes the enclosing BaseFragment instance of this inner
        // ApiCallback.
        fragment1.super();
        this.fragment = fragment1;
        this.query = query1;
        this.refresh = refresh1;
    }

    @Override
    public void a() {
        SearchFragment.hideLoader(fragment);
        fragment.bottomLoader.setVisibility(View.GONE);
        fragment.isLoaded = true;
        // The guard keeps StringUtils.lastOf from being asked for the last entry of an empty
        // pathStack.
        if (fragment.pathStack.size() > 0) {
            fragment.toolbarHelper.pathBar.showPath(((ListContent) StringUtils.lastOf(fragment.pathStack, 1)).totalRecords, fragment);
        }
    }

    @Override
    public void c(Throwable error) {
        super.c(error);
        error.printStackTrace();
        SearchFragment.hideLoader(fragment);
        // When nothing is listed yet, the error layout replaces the list; otherwise the rows
        // already loaded stay visible.
        if (fragment.adapter.getItemCount() <= 0) {
            fragment.showErrorLayout();
            SearchFragment.hideRecyclerView(fragment);
        } else {
            fragment.showRecyclerView();
        }
        // Both flags are set here as at the end of d, so a failed request leaves them as a
        // finished one would.
        fragment.isAppending = false;
        Toasty.error(fragment.b1(), "Error: Please try again...", Toast.LENGTH_SHORT).show();
        fragment.isLoaded = true;

        if (error instanceof HttpException) {
            error.printStackTrace();
            if (((HttpException) error).code() == 403) {
                new ReauthDialog((BaseActivity) fragment.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean signedOut, boolean failure, RsInfo password) {
                        if (!failure && signedOut) {
                            SearchFragment.loadContents(fragment, query, refresh);
                        } else {
                            fragment.U();
                            UploadUtils.logFailure("search-list", error, failure);
                            BaseActivity.openActivity(fragment.U(), ComputerListActivity.class);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void d(Object response1) {
        ListContent response = (ListContent) response1;

        // resp_code 105 or 402 only shows resp_msg; the flags, the loader and currentListContent
        // are left as they were.
        if (response.resp_code == 105 || response.resp_code == 402) {
            AppInfo.showRespMessage(fragment.U(), response.resp_msg);
        } else {
            fragment.currentListContent = response;
            if (response.httpStatusCode == 200) {
                fragment.currentPath = response.path;
                fragment.totalRecords = response.totalRecords;

                // A non-null query first empties the adapter. Unless isAppending is set, the next
                // check then sees zero items and takes the replace branch, making the response the
                // adapter's currentFolder and its contents the whole list.
                if (query != null) {
                    fragment.adapter.currentFolder = null;
                    fragment.adapter.setItems(new ArrayList<Content>());
                }
                // With isAppending false and rows already present, e.g. 20 shown and 20 returned,
                // the adapter grows to 40. The same 20 are appended to the pathStack entry at
                // findCurrentIndex, so that stored listing matches the adapter.
                if (!fragment.isAppending) {
                    if (fragment.adapter.getItemCount() > 0) {
                        fragment.adapter.addItems(response.contents);
                        fragment.pathStack.get(SearchFragment.findCurrentIndex(fragment)).contents.addAll(response.contents);
                    } else {
                        fragment.adapter.currentFolder = response;
                        fragment.adapter.setItems(response.contents);
                    }
                } else {
                    // With isAppending true, the response is pushed onto pathStack as a new level
                    // and replaces the adapter contents instead of being added to them.
                    fragment.pathStack.add(response);
                    fragment.adapter.currentFolder = response;
                    fragment.adapter.setItems(response.contents);
                }

                // Emptiness is judged by the whole list, so an empty page keeps rows already added.
                if (fragment.adapter.getItemCount() <= 0) {
                    SearchFragment.showEmptyView(fragment);
                    SearchFragment.hideRecyclerView(fragment);
                } else {
                    fragment.showRecyclerView();
                    fragment.hideEmptyView();
                    fragment.hideErrorLayout();
                }
            } else {
                fragment.hideEmptyView();
                SearchFragment.hideRecyclerView(fragment);
                fragment.showErrorLayout();
                // A status other than 200 hides both the list and the empty view and shows the
                // response's errorMsg.
                Toasty.error(fragment.b1(), response.errorMsg, Toast.LENGTH_SHORT).show();
            }
            fragment.isAppending = false;
            SearchFragment.hideLoader(fragment);
            fragment.isLoaded = true;
        }
    }
}
