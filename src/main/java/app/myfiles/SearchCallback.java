/*
 * Receives the result of a file search for MainFragment and applies it to the same shared state
 * used for listing: adapter, navStack, paging flags and loaders. onSuccess resets requestCount,
 * stores a first page or appends a further one, and sets the adapter's paging fields. onError
 * reauthenticates on 403 and retries through searchFiles, and it grades network failures by
 * requestCount. It returns early for any failure while a further page was loading. onFinish clears
 * hasMoreItems and all loaders, and path and navModel are kept only to rebuild the search on
 * retry.
 */
package app.myfiles;

import android.view.View;
import android.widget.Toast;

import com.idrive.elvinex.R;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.handlers.BaseActivity;
import app.reporting.UploadUtils;
import app.shared.AppInfo;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class SearchCallback extends BaseFragment.ApiCallback {
    public final MainFragment fragment;
    public final String path;
    public final HomeNavModel navModel;

    public SearchCallback(MainFragment fragment, String path, HomeNavModel navModel) {
        fragment.super();
        this.fragment = fragment;
        this.path = path;
        this.navModel = navModel;
    }

    @Override
    public void onSuccess(Object object) {
        ListContent data = (ListContent) object;
        if (data.resp_code == 105 || data.resp_code == 402) {
            AppInfo.showMessageDialog(fragment.U(), data.resp_msg);
        }
        else {
            // Reset for every response other than resp_code 105 or 402, even when httpStatusCode
            // is not 200.
            fragment.requestCount = 0;

            if (data.httpStatusCode == 200) {
                MainFragment.currentPath = data.path;
                fragment.totalRecords = data.totalRecords;

                if (!fragment.forceReload) {
                    if (fragment.adapter.getItemCount() <= 0) {
                        // On a first page the response is stored and pushed only if navStack does
                        // not already contain an equal entry; if it does, nothing is stored and
                        // the adapter stays empty.
                        if (!fragment.navStack.contains(data)) {
                            fragment.adapter.listContent = data;
                            fragment.adapter.setItems(data.contents);
                            fragment.navStack.add(data);
                        }
                    }
                    else {
                        // A non-empty adapter means a further page, appended to the adapter and to
                        // the navStack entry at findCurrentIndex alike.
                        fragment.adapter.appendItems(data.contents);
                        fragment.navStack.get(MainFragment.findCurrentIndex(fragment)).contents.addAll(data.contents);
                    }
                }
                else {
                    // forceReload pushes a new navStack level even if an equal response is already
                    // on the stack.
                    fragment.navStack.add(data);
                    fragment.adapter.listContent = data;
                    fragment.adapter.setItems(data.contents);
                }

                // The empty view is shown only when this response and the adapter are both empty.
                if (data.contents.size() <= 0 && fragment.adapter.getItemCount() <= 0) {
                    MainFragment.showEmptyView(fragment);
                    MainFragment.hideRecycler(fragment);
                } else {
                    fragment.showRecycler();
                    fragment.hideEmptyView();
                    fragment.hideErrorView();
                }

                // The adapter's paging fields are updated only for an httpStatusCode of 200,
                // taking page number and size from the fragment.
                fragment.adapter.currentPage = fragment.pageNumber;
                fragment.adapter.totalItemsToLoad = fragment.pageSize;
                fragment.adapter.searchable=true;

            }
            else {
                // Any other httpStatusCode shows the no-connection error view and toast but still
                // reaches the loader and flag resets below.
                fragment.hideEmptyView();
                MainFragment.hideRecycler(fragment);

                fragment.showError("No Internet Connection", false);
                Toasty.error(fragment.b1(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }

            fragment.hideLoader();

            fragment.canLoad = true;
            fragment.forceReload = false;

        }
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        if (fragment.swipeRefresh != null) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        throwable.printStackTrace();
        fragment.canLoad = true;
        if (throwable instanceof HttpException) {
            throwable.printStackTrace();
            int status = ((HttpException) throwable).code();
            // Only a 403 opens ReauthDialog; other HTTP statuses get nothing beyond the common
            // resets.
            if (status == 403) {
                new ReauthDialog((BaseActivity) fragment.U(), false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean shouldRetry, boolean isJwtRefreshFail, RsInfo rsInfo) {
                        if (isJwtRefreshFail || !shouldRetry) {
                            fragment.U();
                            UploadUtils.logFailure("myfiles-search-data-" + path, throwable, isJwtRefreshFail);
                            BaseActivity.startFreshActivity(fragment.U(), ComputerListActivity.class);
                        } else {
                            // A granted reauth reruns the same search with the path and navModel
                            // held by this callback.
                            fragment.searchFiles(path, navModel, true);
                        }
                    }
                });
            }
        } else if (throwable instanceof SocketTimeoutException || throwable instanceof SSLHandshakeException || throwable instanceof UnknownHostException) {
            // A failure on a further page hides the bottom loader and returns early, so no retry
            // or error view follows.
            if (fragment.hasMoreItems) {
                fragment.loaderBottom.setVisibility(View.GONE);
                fragment.hasMoreItems = false;
                return;
            }
            // With requestCount 1, a poor-network toast appears and the search runs again with
            // false as the last argument. With 2, the error view is shown with a disabled,
            // half-opaque retry button and the search runs with true. Any other value, including
            // the 0 set by onSuccess, shows the error with the retry button enabled.
            if (fragment.requestCount == 1) {
                Toasty.info(fragment.a1(), fragment.i0(R.string.poor_net), Toast.LENGTH_SHORT).show();
                fragment.searchFiles(path, navModel, false);
            } else if (fragment.requestCount == 2) {
                fragment.showError(fragment.i0(R.string.connection_timout_title), true);
                fragment.loaderView.setVisibility(View.GONE);
                fragment.recycler.setVisibility(View.GONE);
                fragment.errorLayout.findViewById(R.id.error_button_retry).setEnabled(false);
                fragment.errorLayout.findViewById(R.id.error_button_retry).setAlpha(0.5f);
                fragment.searchFiles(path, navModel, true);
            } else {
                fragment.showError(fragment.i0(R.string.connection_timout_title), true);
                fragment.hideLoader();
                fragment.errorLayout.findViewById(R.id.error_button_retry).setEnabled(true);
                fragment.errorLayout.findViewById(R.id.error_button_retry).setAlpha(1);
            }
        } else {
            // Same early return for further pages; a first-page failure instead shows the
            // exception message and hides the loader, recycler and bottom loader.
            if (fragment.hasMoreItems) {
                fragment.loaderBottom.setVisibility(View.GONE);

                fragment.hasMoreItems = false;
                return;
            }
            fragment.showError(throwable.getMessage(), false);
            fragment.hideLoader();
            MainFragment.hideRecycler(fragment);

            fragment.loaderBottom.setVisibility(View.GONE);

        }

        // Reached only by paths without an early return; those paths clear the flag themselves.
        fragment.hasMoreItems = false;
    }

    @Override
    public void onFinish() {
        // Unlike ListRefreshCallback, no path bar update happens here.
        fragment.hasMoreItems = false;
        if (fragment.swipeRefresh != null) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        fragment.hideLoader();
        fragment.loaderBottom.setVisibility(View.GONE);
        fragment.canLoad = true;
    }
}
