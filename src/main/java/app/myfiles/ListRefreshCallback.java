/*
 * Receives the result of a quick access list request for MainFragment and updates the fragment's
 * shared paging and view state. onSuccess either appends a further page or replaces the list,
 * keeping navStack in step with the adapter. onError treats three cases separately: a 403 opens a
 * reauth dialog through AccessRetryCallback, network failures are graded by requestCount, and any
 * other error gets its own handling. onFinish stops every loader and refreshes the path bar.
 */
package app.myfiles;

import android.view.View;
import android.widget.Toast;

import com.idrive.elvinex.R;

import app.auth.ReauthDialog;
import app.handlers.BaseActivity;
import app.reporting.UploadUtils;
import app.shared.AppInfo;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.elvinex.models.ListContent;

import app.util.StringUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class ListRefreshCallback extends BaseFragment.ApiCallback {

    public final MainFragment fragment;
    /**
     * Sort direction of this request, passed back to loadQaList and runLoadQa so that reloads keep
     * the same order.
     */
    public final boolean ascending;

    public ListRefreshCallback(MainFragment fragment, boolean ascending) {
        // Qualified superclass constructor call: ApiCallback is an inner class of BaseFragment, so
        // the given fragment becomes its enclosing instance.
        fragment.super();
        this.fragment = fragment;
        this.ascending = ascending;
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);

        if (fragment.swipeRefresh != null)
            fragment.swipeRefresh.setRefreshing(false);
        t.printStackTrace();
        fragment.hideLoader();
        fragment.canLoad = true;
        // Only a 403 gets extra handling; any other HTTP status just gets the resets above and the
        // hasMoreItems clear at the end.
        if (t instanceof HttpException) {
            t.printStackTrace();
            int status = ((HttpException) t).code();
            if (status == 403) {
                new ReauthDialog((BaseActivity) fragment.U(), false, new AccessRetryCallback(this, t));
            }

        } else if (t instanceof SocketTimeoutException || t instanceof SSLHandshakeException || t instanceof UnknownHostException) {
            // A failure while a further page was loading only hides the bottom loader; no reload
            // is made.
            if (fragment.hasMoreItems) {
                fragment.loaderBottom.setVisibility(View.GONE);
            } else if (fragment.requestCount == 1) {
                Toasty.info(fragment.a1(), fragment.i0(R.string.poor_net), Toast.LENGTH_SHORT).show();
                fragment.loadQaList(ascending);
            }
            else if (fragment.requestCount == 2) {
                fragment.showError(fragment.i0(R.string.connection_timout_title), true);
                fragment.loaderView.setVisibility(View.GONE);
                fragment.recycler.setVisibility(View.GONE);
                fragment.errorLayout.findViewById(R.id.error_button_retry).setEnabled(false);
                fragment.errorLayout.findViewById(R.id.error_button_retry).setAlpha(0.5f);
                fragment.loadQaList(ascending);
            } else {
                fragment.showError(fragment.i0(R.string.connection_timout_title), true);
                fragment.hideLoader();
                fragment.errorLayout.findViewById(R.id.error_button_retry).setEnabled(true);
                fragment.errorLayout.findViewById(R.id.error_button_retry).setAlpha(1);
            }
        } else {
            if (!fragment.hasMoreItems) {
                fragment.loaderBottom.setVisibility(View.GONE);
                // The error view and API report appear only when nothing is listed yet, so items
                // already shown stay in place.
                if (fragment.adapter.getItemCount() <= 0) {
                    fragment.showError(t.getMessage(), false);
                    MainFragment.hideRecycler(fragment);
                    String responseError = "";
                    try {
                        if (t instanceof HttpException) {
                            responseError = ((HttpException) t).response().errorBody().string();
                        } else {
                            responseError = t.getLocalizedMessage();
                        }
                    } catch (IOException e) {
                        responseError = e.getLocalizedMessage();
                        t.printStackTrace();
                    }
                    // The report carries the request context (qaPath, sortBy, ascending, pageSize,
                    // pageNumber) together with the error text gathered above.
                    UploadUtils.reportApiError(fragment.U(), "Quick Access", "API - " + "list" + ",\nPath - " + fragment.qaPath + ",Sortedby - " + fragment.sortBy + ",Ascending - " + ascending + ",pagesize - " + fragment.pageSize + ",pagenumber - " + fragment.pageNumber, responseError);

                }
                fragment.forceReload = false;
                fragment.showRecycler();
            } else {
                fragment.loaderBottom.setVisibility(View.GONE);
            }
        }
        // Cleared on every error path.
        fragment.hasMoreItems = false;

    }

    @Override
    public void onSuccess(Object object) {
        ListContent model = (ListContent) object;
        // For resp_code 105 or 402 only resp_msg is shown; listData, the adapter, forceReload and
        // canLoad stay untouched.
        if (model.resp_code == 105 || model.resp_code == 402) {
            AppInfo.showMessageDialog(fragment.U(), model.resp_msg);
        } else {
            fragment.listData = model;
            if (model.httpStatusCode == 200) {
                // currentPath is static, so this value is shared by every MainFragment instance.
                MainFragment.currentPath = model.path;
                fragment.totalRecords = model.totalRecords;

                // Without forceReload, a non-empty adapter means a further page, appended both to
                // the adapter and to the navStack entry at findCurrentIndex. An empty adapter
                // takes the page as its first contents without a new navStack entry.
                if (!fragment.forceReload) {
                    if (fragment.adapter.getItemCount() > 0) {
                        fragment.adapter.appendItems(model.contents);
                        fragment.navStack.get(MainFragment.findCurrentIndex(fragment)).contents.addAll(model.contents);
                    } else {
                        fragment.adapter.listContent = model;
                        fragment.adapter.setItems(model.contents);
                    }
                } else {
                    // A forced reload pushes the response as a new navStack level and replaces the
                    // adapter's items.
                    fragment.navStack.add(model);
                    fragment.adapter.listContent = model;
                    fragment.adapter.setItems(model.contents);
                }

                if (fragment.adapter.getItemCount() <= 0) {
                    MainFragment.showEmptyView(fragment);
                    MainFragment.hideRecycler(fragment);
                } else {
                    fragment.showRecycler();
                    fragment.hideEmptyView();
                    fragment.hideErrorView();
                }
            } else {
                // Any httpStatusCode other than 200 is shown as a no-connection error view plus
                // toast.
                fragment.hideEmptyView();

                MainFragment.hideRecycler(fragment);

                fragment.showError("No Internet Connection", false);
                Toasty.error(fragment.b1(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }

            fragment.forceReload = false;
            fragment.hideLoader();
            fragment.canLoad = true;
        }
    }

    @Override
    public void onFinish() {
        if (fragment.swipeRefresh != null)
            fragment.swipeRefresh.setRefreshing(false);

        fragment.hideLoader();
        fragment.loaderBottom.setVisibility(View.GONE);
        fragment.canLoad = true;

        // The size check keeps lastOf off an empty stack; the path bar gets the totalRecords of
        // the entry it returns.
        if (fragment.navStack.size() > 0)
            fragment.layoutHelper.pathBar.showPath(((ListContent) StringUtils.lastOf(fragment.navStack, 1)).totalRecords, fragment);
    }

}
