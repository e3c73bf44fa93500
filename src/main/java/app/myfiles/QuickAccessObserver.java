/*
 * Applies a quick-access listing to FileListFragment2, page by page. onNext records the response,
 * currentPath and totalRecords. A set needsRefresh pushes the response onto pathStack as a new
 * level and replaces the adapter items; otherwise further pages are appended both to the adapter
 * and to the pathStack entry for the current path. onComplete and onError stop the swipe refresh
 * and the loader and reset needsRefresh or isLoading. onComplete also passes the top entry's
 * totalRecords to the path bar. An HTTP 403 failure opens a ReauthDialog whose
 * FileListQuickAccessRetryCallback receives this observer.
 */
package app.myfiles;

import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.handlers.BaseActivity;
import app.adapter.FileRecyclerAdapter;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.models.ListContent;

import app.util.StringUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

class QuickAccessObserver extends BaseFragment.ApiCallback {
    final FileListFragment2 fragment;
    /**
     * Stored with the observer; nothing in this class reads it after construction.
     */
    final boolean fromTop;

    QuickAccessObserver(FileListFragment2 fragment, boolean fromTop) {
        fragment.super();
        this.fragment = fragment;
        this.fromTop = fromTop;
    }

    @Override
    public void onComplete() {
        SwipeRefreshLayout swipeRefreshLayout = this.fragment.swipeRefresh;
        // swipeRefresh can be null, so it is checked before use.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        this.fragment.hideLoader();
        this.fragment.loader.setVisibility(View.GONE);

        this.fragment.isLoading = true;
        // The path bar is updated only when pathStack has an entry, so lastOf never sees an empty
        // list.
        if (this.fragment.pathStack.size() > 0) {
            String path = ((ListContent) StringUtils.lastOf(this.fragment.pathStack, 1)).path;
            this.fragment.viewHolder.pathBar.showPath(((ListContent) StringUtils.lastOf(this.fragment.pathStack, 1)).totalRecords,
                    this.fragment);
        }
    }

    @Override
    public void onError(Throwable th) {
        super.onError(th);
        SwipeRefreshLayout swipeRefreshLayout = this.fragment.swipeRefresh;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        th.printStackTrace();
        this.fragment.hideLoader();
        // An empty adapter is replaced by the error layout with the exception's message, while
        // items already shown stay visible.
        if (this.fragment.adapter.getItemCount() <= 0) {
            this.fragment.showErrorLayout(th.getMessage());
            FileListFragment2.hideRecycler(this.fragment);
        } else {
            this.fragment.showRecycler();
        }
        // Clearing needsRefresh makes the next successful response count as a further page.
        this.fragment.needsRefresh = false;
        this.fragment.isLoading = true;
        if (th instanceof HttpException) {
            th.printStackTrace();
            HttpException retrofitException = (HttpException) th;
            if (retrofitException.code() == 403) {
                BaseActivity activity = (BaseActivity) this.fragment.U();
                new ReauthDialog(activity, false, new FileListQuickAccessRetryCallback(this, th));
            }
        }
    }

    @Override
    public void onNext(Object obj) {
        ListContent listContent = (ListContent) obj;
        if (listContent.resp_code == 105 || listContent.resp_code == 402) {
            AppInfo.showResponseMessage(this.fragment.U(), listContent.resp_msg);
            return;
        }

        this.fragment.lastResponse = listContent;
        if (listContent.httpStatusCode == 200) {
            FileRecyclerAdapter fileRecyclerAdapter;
            this.fragment.currentPath = listContent.path;
            this.fragment.totalRecords = listContent.totalRecords;
            // With needsRefresh clear and an empty adapter, the response replaces the items
            // without being pushed onto pathStack. With items present, the page is appended and
            // the matching pathStack entry, found by indexOfCurrentPath, grows by the same items.
            if (!this.fragment.needsRefresh) {
                if (this.fragment.adapter.getItemCount() > 0) {
                    this.fragment.adapter.appendItems(listContent.contents);
                    this.fragment.pathStack.get(FileListFragment2.indexOfCurrentPath(this.fragment)).contents.addAll(listContent.contents);
                } else {
                    fileRecyclerAdapter = this.fragment.adapter;
                    fileRecyclerAdapter.listContent = listContent;
                    fileRecyclerAdapter.setItems(listContent.contents);
                }

            } else {
                // The response becomes the new top of pathStack and also the adapter's
                // listContent, so both describe the same level.
                this.fragment.pathStack.add(listContent);
                fileRecyclerAdapter = this.fragment.adapter;
                fileRecyclerAdapter.listContent = listContent;
                fileRecyclerAdapter.setItems(listContent.contents);
            }
            // The whole list is checked, so an empty later page keeps earlier items shown.
            if (this.fragment.adapter.getItemCount() > 0) {
                this.fragment.showRecycler();
                this.fragment.hideEmptyView();
                this.fragment.hideErrorLayout();

            } else {
                FileListFragment2.showEmptyView(this.fragment);
                FileListFragment2.hideRecycler(this.fragment);
            }

        } else {
            // A non-200 reply hides both the list and the empty view and shows errorMsg in the
            // error layout and in a toast.
            this.fragment.hideEmptyView();
            FileListFragment2.hideRecycler(this.fragment);
            this.fragment.showErrorLayout(listContent.errorMsg);
            Toasty.error(this.fragment.b1(), listContent.errorMsg, Toast.LENGTH_SHORT).show();
        }
        // Reset on both branches, and after the 105 and 402 early return is passed.
        this.fragment.needsRefresh = false;
        this.fragment.hideLoader();
        this.fragment.isLoading = true;
    }
}
