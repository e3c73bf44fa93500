package app.myfiles;

import android.view.View;

import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

/**
 * Handles search or listing results for a query and navigation target, with automatic retries on
 * network errors counted by fragment.requestCount.
 */
public class MainFragment2SearchCallback extends BaseFragment.ApiCallback {

    public final MainFragment2 fragment;
    public final String query;
    public final HomeNavModel navModel;

    public MainFragment2SearchCallback(MainFragment2 fragment, String query, HomeNavModel navModel) {
        fragment.super();
        this.fragment = fragment;
        this.query = query;
        this.navModel = navModel;
    }

    @Override
    public void onFailure(Throwable error1) {
        super.onFailure(error1);

        if (fragment.swipeRefresh != null) fragment.swipeRefresh.setRefreshing(false);

        error1.printStackTrace();
        fragment.loadDone = true;
        fragment.onCreate = true;

        // A 403 opens the re-auth dialog; network errors are checked in the next branch; anything
        // else shows its message.
        if (error1 instanceof HttpException) {
            error1.printStackTrace();

            if (((HttpException) error1).code() == 403) {
                BaseActivity activity = (BaseActivity) fragment.U();
                ReauthCallback callback = new SearchRetry(this, error1);

                new ReauthDialog(activity, false, callback);
            }
        } else if (error1 instanceof java.net.SocketTimeoutException || error1 instanceof javax.net.ssl.SSLHandshakeException
                || error1 instanceof java.net.UnknownHostException) {
            // During a pull-to-refresh there are no retries, only the bottom loader is hidden.
            if (!fragment.refreshing) {
                switch (fragment.requestCount) {
                    // First failure: a poor-network notice and a quiet retry.
                    case 1:
                        Toasty.info(fragment.a1(), fragment.i0(R.string.poor_net), 0).show();
                        fragment.loadContents(query, navModel, false);
                        break;
                    // Second failure: the timeout error view with its retry button disabled and
                    // dimmed, plus one more retry with the refresh flag set.
                    case 2:

                        fragment.showErrorView(fragment.i0(R.string.connection_timout_title), true);
                        fragment.contentView.setVisibility(View.GONE);
                        fragment.statusView.setVisibility(View.GONE);
                        fragment.errorLayout.findViewById(R.id.error_button_retry).setEnabled(false);
                        fragment.errorLayout.findViewById(R.id.error_button_retry).setAlpha(0.5f);
                        fragment.loadContents(query, navModel, true);
                        break;
                    // After that no more requests are made and the retry button is turned back on
                    // so the user decides.
                    default:

                        fragment.showErrorView(fragment.i0(R.string.connection_timout_title), true);
                        fragment.hideLoaderView();
                        fragment.errorLayout.findViewById(R.id.error_button_retry).setEnabled(true);
                        fragment.errorLayout.findViewById(R.id.error_button_retry).setAlpha(1f);
                        break;
                }
            } else {
                fragment.loaderBottom.setVisibility(View.GONE);
            }
        } else {

            if (fragment.refreshing) {

                fragment.loaderBottom.setVisibility(View.GONE);
            } else {
                fragment.showErrorView(error1.getMessage(), false);
                fragment.hideLoaderView();
                MainFragment2.hideRecyclerView(fragment);
                fragment.loaderBottom.setVisibility(View.GONE);
            }
        }

        // Refreshing is cleared on every failure path so the next failure goes through the retry
        // stages again.
        fragment.refreshing = false;
    }

    @Override
    public void onFinish() {
        fragment.refreshing = false;

        if (fragment.swipeRefresh != null) fragment.swipeRefresh.setRefreshing(false);
        fragment.hideLoaderView();
        fragment.loaderBottom.setVisibility(View.GONE);
        fragment.loadDone = true;
        fragment.onCreate = true;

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
                // Any response past the 105/402 check resets the retry counter, even a non-200
                // one.
                fragment.requestCount = 0;

                if (contents.httpStatusCode == 200) {


                    fragment.currentPath = contents.path;
                    fragment.totalRecords = contents.totalRecords;
                    if (!fragment.isLoadingMore) {
                        if (fragment.contentAdapter.getItemCount() <= 0) {
                            // A first page already on the stack is not added again, so a repeated
                            // response does not push a second entry; the adapter is then left
                            // unchanged.
                            if (!fragment.pathStack.contains(contents)) {
                                fragment.contentAdapter.currentFolder = contents;
                                fragment.contentAdapter.setItems(contents.contents);
                                fragment.pathStack.add(contents);
                            }
                        } else {
                            fragment.contentAdapter.addItems(contents.contents);
                            fragment.pathStack.get(MainFragment2.indexOfCurrentPath(fragment)).contents.addAll(contents.contents);
                        }
                    } else {
                        // Loading more here pushes a new stack entry and replaces the adapter
                        // contents.
                        fragment.pathStack.add(contents);

                        fragment.contentAdapter.currentFolder = contents;
                        fragment.contentAdapter.setItems(contents.contents);
                    }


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
                fragment.hideLoaderView();
                fragment.loadDone = true;
                fragment.isLoadingMore = false;
                break;
        }
    }


}
