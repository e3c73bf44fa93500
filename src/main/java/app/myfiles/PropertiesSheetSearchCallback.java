package app.myfiles;

import android.view.View;
import android.widget.Toast;

import com.idrive.elvinex.R;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import app.util.StringUtils;
import app.shared.AppInfo;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.elvinex.models.HomeNavModel;
import org.elvinex.models.ListContent;

import es.dmoral.toasty.Toasty;

/**
 * Result handler for a search or typed listing. It includes stepped retries for network failures.
 */
public class PropertiesSheetSearchCallback extends BaseFragment.ApiCallback {
    public final PropertiesSheetFragment fragment;
    public final HomeNavModel model;
    public final String query;

    public PropertiesSheetSearchCallback(PropertiesSheetFragment propertiesSheetFragment, String query, HomeNavModel homeNavModel) {
        propertiesSheetFragment.super();
        this.fragment = propertiesSheetFragment;
        this.query = query;
        this.model = homeNavModel;
    }

    @Override
    public void c(Throwable error) {
        // loading is cleared before the base handler runs, so a new request can start from inside
        // it.
        fragment.loading = false;
        super.c(error);
        if (fragment.swipeRefresh != null) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        error.printStackTrace();
        fragment.loaded = true;
        fragment.canLoad = true;
        if (error instanceof HttpException) {
            if (((HttpException) error).code() == 403) {
                new ReauthDialog((BaseActivity) fragment.U(), false, new SearchPermissionCallback(PropertiesSheetSearchCallback.this, error));
            }
        } else if ((error instanceof SocketTimeoutException) || (error instanceof SSLHandshakeException) || (error instanceof UnknownHostException)) {
            // When rows are already on screen, only the loader is hidden and no retry is made.
            if (fragment.adapter.getItemCount() > 0) {
                fragment.loader.setVisibility(View.GONE);
            } else if (fragment.retryState == 1) {
                Toasty.info(fragment.a1(), fragment.i0(R.string.poor_net), Toast.LENGTH_SHORT).show();
                fragment.retryLoad(query, model, false);
            } else if (fragment.retryState == 2) {
                fragment.showError(fragment.i0(R.string.connection_timout_title), true);
                fragment.pagingLoader.setVisibility(View.GONE);
                fragment.footerView.setVisibility(View.GONE);
                fragment.errorView.findViewById(R.id.error_button_retry).setEnabled(false);
                fragment.errorView.findViewById(R.id.error_button_retry).setAlpha(0.5f);
                fragment.retryLoad(query, model, true);
            } else {
                fragment.showError(fragment.i0(R.string.connection_timout_title), true);
                fragment.hideProgress();
                fragment.errorView.findViewById(R.id.error_button_retry).setEnabled(true);
                fragment.errorView.findViewById(R.id.error_button_retry).setAlpha(1.0f);
            }
        } else if (fragment.adapter.getItemCount() > 0) {
            fragment.loader.setVisibility(View.GONE);
        } else {
            fragment.showError(error.getMessage(), false);
            fragment.hideProgress();
            PropertiesSheetFragment.hideRecycler(fragment);
            fragment.loader.setVisibility(View.GONE);
        }
    }

    @Override
    public void d(Object o) {
        ListContent downloadResp = (ListContent) o;
        fragment.loading = false;
        fragment.refreshing = false;
        // Codes 105 and 402 show the message and leave loaded and loadingMore unchanged.
        if (downloadResp.resp_code == 105 || downloadResp.resp_code == 402) {
            AppInfo.showMessageDialog(fragment.U(), downloadResp.resp_msg);
        } else {
            if (downloadResp.httpStatusCode == 200) {
                fragment.currentPath = downloadResp.path;
                fragment.totalRecords = downloadResp.totalRecords;
                // This follows ListLoadCallback, except that a first load on an empty adapter also
                // pushes onto contentStack.
                if (fragment.loading) {
                    fragment.contentStack.add(downloadResp);
                    fragment.adapter.listContent = downloadResp;
                    fragment.adapter.setItems(downloadResp.contents);
                } else if (fragment.adapter.getItemCount() > 0) {
                    fragment.adapter.appendItems(downloadResp.contents);
                    fragment.contentStack.get(PropertiesSheetFragment.findCurrentIndex(fragment)).contents.addAll(downloadResp.contents);
                } else {
                    fragment.adapter.listContent = downloadResp;
                    fragment.adapter.setItems(downloadResp.contents);
                    fragment.contentStack.add(downloadResp);
                }
                if (fragment.adapter.getItemCount() <= 0) {
                    PropertiesSheetFragment.showEmptyView(fragment);
                    PropertiesSheetFragment.hideRecycler(fragment);
                } else {
                    fragment.showList();
                    fragment.hideLoader();
                    fragment.updateHeader();
                }
                fragment.adapter.currentPage = fragment.pageNumber;
                fragment.adapter.totalItemsToLoad = 50;
                // The page size is fixed at 50, and searchable is set to true for search results.
                fragment.adapter.searchable = true;
            } else {
                fragment.hideLoader();
                PropertiesSheetFragment.hideRecycler(fragment);
                fragment.showError("No Internet Connection", false);
                Toasty.error(fragment.b1(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
            fragment.hideProgress();
            fragment.loaded = true;
            fragment.loading = false;
        }
    }

    @Override
    public void a() {
        fragment.loading = false;
        // retryState is reset to 0 only on completion, so retries cannot carry over into the next
        // request.
        fragment.retryState = 0;
        if (fragment.swipeRefresh != null) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        fragment.hideProgress();
        fragment.loader.setVisibility(View.GONE);
        fragment.loaded = true;
        fragment.canLoad = true;
        // The page loader is updated from the top stack entry only when contentStack has an entry.
        if (fragment.contentStack.size() > 0) {
            fragment.binder.pathBar.showPath(((ListContent) StringUtils.lastOf(fragment.contentStack, 1)).totalRecords, fragment);
        }
    }
}
