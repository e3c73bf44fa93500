/*
 * Applies search results to FileListFragment2, following the same flow as the listing observers
 * with a few differences. With needsRefresh clear and an empty adapter, the response is pushed
 * onto pathStack only if pathStack does not already contain it. onError always shows a fixed
 * message and hides the list, even when items are shown. onComplete does not update the path bar.
 * An HTTP 403 failure opens a ReauthDialog whose FileListSearchRetryCallback receives this
 * observer.
 */
package app.myfiles;

import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.handlers.BaseActivity;
import app.adapter.FileRecyclerAdapter;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

class SearchObserver extends BaseFragment.ApiCallback {
    final FileListFragment2 fragment;
    final String path;
    final HomeNavModel model;

    SearchObserver(FileListFragment2 fragment, String path, HomeNavModel homeNavModel) {
        fragment.super();
        this.fragment = fragment;
        this.path = path;
        this.model = homeNavModel;
    }

    @Override
    public void onComplete() {
        SwipeRefreshLayout swipeRefreshLayout = this.fragment.swipeRefresh;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The loader is hidden and its view set to GONE, but isLoading and the path bar are the
        // only other state touched on completion.
        this.fragment.hideLoader();
        this.fragment.loader.setVisibility(View.GONE);

        this.fragment.isLoading = true;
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
        this.fragment.loader.setVisibility(View.GONE);

        // A fixed message is used instead of the exception's text, and the recycler is hidden
        // regardless of how many items the adapter holds.
        this.fragment.showErrorLayout("Error: Please try again...");
        FileListFragment2.hideRecycler(this.fragment);
        this.fragment.isLoading = true;
        if (th instanceof HttpException) {
            th.printStackTrace();
            HttpException retrofitException = (HttpException) th;
            if (retrofitException.code() == 403) {
                BaseActivity activity = (BaseActivity) this.fragment.U();
                new ReauthDialog(activity, false, new FileListSearchRetryCallback(this, th));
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
            this.fragment.currentPath = listContent.path;
            this.fragment.totalRecords = listContent.totalRecords;
            if (!this.fragment.needsRefresh) {
                if (this.fragment.adapter.getItemCount() <= 0) {
                    // The contains check uses ListContent.equals, so a response already in
                    // pathStack neither replaces the items nor adds a second level.
                    if (!this.fragment.pathStack.contains(listContent)) {
                        FileRecyclerAdapter fileRecyclerAdapter = this.fragment.adapter;
                        fileRecyclerAdapter.listContent = listContent;
                        fileRecyclerAdapter.setItems(listContent.contents);
                        this.fragment.pathStack.add(listContent);
                    }
                } else {
                    // Further pages are appended to the adapter and to the pathStack entry found
                    // by indexOfCurrentPath.
                    this.fragment.adapter.appendItems(listContent.contents);
                    this.fragment.pathStack.get(FileListFragment2.indexOfCurrentPath(this.fragment)).contents.addAll(listContent.contents);
                }
            } else {
                // With needsRefresh set, the response is pushed without the contains check.
                this.fragment.pathStack.add(listContent);
                FileRecyclerAdapter fileRecyclerAdapter = this.fragment.adapter;
                fileRecyclerAdapter.listContent = listContent;
                fileRecyclerAdapter.setItems(listContent.contents);
            }

            // Only the adapter count decides, so an empty later page keeps earlier results
            // visible.
            if (this.fragment.adapter.getItemCount() > 0) {
                this.fragment.showRecycler();
                this.fragment.hideEmptyView();
                this.fragment.hideErrorLayout();

            } else {
                FileListFragment2.showEmptyView(this.fragment);
                FileListFragment2.hideRecycler(this.fragment);
            }


        } else {
            this.fragment.hideEmptyView();
            FileListFragment2.hideRecycler(this.fragment);
            this.fragment.showErrorLayout(listContent.errorMsg);
            Toasty.error(this.fragment.b1(), listContent.errorMsg, Toast.LENGTH_SHORT).show();
        }
        // All three are reset on every path that passes the 105 and 402 check.
        this.fragment.hideLoader();
        this.fragment.isLoading = true;
        this.fragment.needsRefresh = false;
    }
}
