/*
 * Processes the reply to a folder listing request, which either replaces what is shown or appends
 * a further page to it. On success it either pushes the listing onto navStack and resets the
 * adapter (when forceReload is set) or appends the page to the current entry. Failures branch by
 * type: a 403 opens a reauth dialog, a timeout, TLS handshake or unknown-host error climbs a retry
 * ladder driven by requestCount, and any other error shows an error view. onFinish resets the
 * paging flags and refreshes the path bar from the newest stack entry.
 */
package app.myfiles;

import android.view.View;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.models.ListContent;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class ListCallback extends BaseFragment.ApiCallback {
    /**
     * The fragment from which the callback is being called
     */
    public final MainFragment fragment;

    /**
     * Passed back unchanged to runLoadFiles when a reauth retry loads the listing again.
     */
    public final boolean reload;

    public ListCallback(MainFragment fragment, boolean reload) {
        fragment.super();
        this.fragment = fragment;
        this.reload = reload;
    }

    @Override
    public void onFinish() {
        // onFinish resets these flags every time, whatever the outcome was.
        fragment.hasMoreItems = false;
        SwipeRefreshLayout swipeRefresh = fragment.swipeRefresh;
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
        fragment.hideLoader();
        fragment.loaderBottom.setVisibility(View.GONE);
        fragment.canLoad = true;

        if (fragment.navStack.size() > 0) {
            String path = fragment.navStack.get(fragment.navStack.size() - 1).path;
            // The count shown is the newest stack entry's totalRecords, which DeleteCallback
            // lowers after each delete.
            fragment.layoutHelper.pathBar.showPath(fragment.navStack.get(fragment.navStack.size() - 1).totalRecords, fragment);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        super.onFailure(t);
        if (fragment.swipeRefresh != null) {
            fragment.swipeRefresh.setRefreshing(false);
        }

        t.printStackTrace();
        fragment.canLoad = true;
        if (t instanceof HttpException) {
            t.printStackTrace();
            int errorCode = ((HttpException) t).code();
            if (errorCode == 403) {
                // Re-authenticate before retrying
                new ReauthDialog((BaseActivity) this.fragment.U(), false,

                        new ListAuthListener(ListCallback.this, t));
            }
        } else if (t instanceof SocketTimeoutException
                || t instanceof SSLHandshakeException
                || t instanceof UnknownHostException) {
            // When hasMoreItems is set, a failure only hides the bottom loader, clears the flag
            // and returns, leaving the current list and error view as they are.
            if (fragment.hasMoreItems) {

                fragment.loaderBottom.setVisibility(View.GONE);
                fragment.hasMoreItems = false;
                return;
            }
            // requestCount picks the step: at 1, a toast and another loadFiles call; at 2, an
            // error view with the retry button disabled and dimmed while one more load runs; at
            // any other value, the retry button is enabled. onSuccess resets it to zero.
            if (fragment.requestCount == 1) {
                // Handling timeout
                Toasty.info(fragment.a1(), fragment.i0(R.string.poor_net), Toast.LENGTH_SHORT).show();
                fragment.loadFiles(false, false);
            } else if (fragment.requestCount == 2) {
                fragment.showError(fragment.i0(R.string.connection_timout_title), true);
                fragment.loaderView.setVisibility(View.GONE);
                fragment.recycler.setVisibility(View.GONE);
                fragment.errorLayout.findViewById(R.id.error_button_retry).setEnabled(false);
                fragment.errorLayout.findViewById(R.id.error_button_retry).setAlpha(0.5f);
                fragment.loadFiles(false, true);
            } else {
                fragment.showError(fragment.i0(R.string.connection_timout_title), true);
                fragment.hideLoader();
                fragment.errorLayout.findViewById(R.id.error_button_retry).setEnabled(true);
                fragment.errorLayout.findViewById(R.id.error_button_retry).setAlpha(1f);
            }

        } else {
            if (fragment.hasMoreItems) {
                fragment.loaderBottom.setVisibility(View.GONE);
                fragment.hasMoreItems = false;
                return;
            }
            fragment.showError(t.getMessage(), false);
            fragment.hideLoader();
            MainFragment.hideRecycler(fragment);
        }
        // Reached by the 403, network and generic failure paths that did not return early.
        fragment.hasMoreItems = false;
    }

    @Override
    public void onSuccess(Object responseBody) {
        ListContent listContent = (ListContent) responseBody;
        if (listContent.resp_code == 105 || listContent.resp_code == 402) {
            AppInfo.showMessage(this.fragment.U(), listContent.resp_msg);
        } else {
            // Any reply other than codes 105 and 402 clears the retry counter, even one with a
            // non-200 status.
            fragment.requestCount = 0;
            if (listContent.httpStatusCode == 200) {
                if (fragment.U() instanceof DashboardActivity) {
                    ((DashboardActivity) fragment.U()).dismissProgress();
                }
                // The static currentPath set here is what CreateContentCallback uses as the parent
                // path of a new entry.
                MainFragment.currentPath = listContent.path;
                fragment.totalRecords = listContent.totalRecords;
                // Without forceReload, a non-empty adapter means a further page, which is appended
                // to both the adapter and the navStack entry at findCurrentIndex; an empty adapter
                // takes the listing without pushing it onto navStack.
                if (!fragment.forceReload) {
                    if (fragment.adapter.getItemCount() > 0) {
                        fragment.adapter.appendItems(listContent.contents);
                        fragment.navStack.get(MainFragment.findCurrentIndex(fragment)).contents.addAll(listContent.contents);
                    } else {
                        fragment.adapter.listContent = listContent;
                        fragment.adapter.setItems(listContent.contents);
                    }
                } else {
                    // forceReload pushes a new stack entry, which becomes the newest entry that
                    // the create, delete, paste and rename callbacks edit.
                    fragment.navStack.add(listContent);
                    fragment.adapter.listContent = listContent;
                    fragment.adapter.setItems(listContent.contents);
                }
                if (fragment.adapter.getItemCount() <= 0) {

                    MainFragment.showEmptyView(fragment);

                    MainFragment.hideRecycler(fragment);
                } else {
                    fragment.showRecycler();
                    fragment.hideEmptyView();
                    fragment.hideErrorView();
                }
                fragment.adapter.currentPage = fragment.pageNumber;
                fragment.adapter.totalItemsToLoad = fragment.pageSize;
                fragment.adapter.searchable = false;

            } else {
                fragment.hideEmptyView();
                MainFragment.hideRecycler(fragment);
                fragment.showError(listContent.errorMsg, false);
                Toasty.error(fragment.b1(), listContent.errorMsg,
                        Toast.LENGTH_SHORT).show();
            }
            // Cleared after every handled reply, so the next page is appended rather than pushed
            // again.
            fragment.forceReload = false;
            fragment.hideLoader();
            fragment.canLoad = true;
        }
    }

}
